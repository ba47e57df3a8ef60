/*
 * Fills the annotation table's context menu from the currently selected annotation lines.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import com.miratra.core.gui.MenuBuilder;
import com.miratra.core.gui.MenuFiller;

class DocumentMenuPopulator implements SelectionMenuPopulator
{
	@NotNull
	final DocumentTab owner;

	DocumentMenuPopulator ( @NotNull DocumentTab documentTab )
	{
		owner = documentTab;
	}

	@Override
	public void fillMenu ( MenuBuilder menu, @NotNull List entries )
	{
		// Only a single selected line gets the subclass's two default actions. The presenter's
		// context commands and the copy actions appear for any selection, so presenter must
		// already exist.
		if ( entries.size() == 1 )
		{
			AnnotateLine entry = ( AnnotateLine ) entries.get ( 0 );

			menu.addDefault ( owner.frame.createContextAction ( owner.frame.repository, entry, owner.frame.lineHighlighter, owner.frame.toolbar ) );

			menu.addDefault ( owner.frame.createSimpleAction ( owner.frame.repository, entry ) );
		}

		new MenuFiller ( menu, owner.frame.presenter.getCommands() ).fill ( CommandMenus.CONTEXT );

		menu.addSeparator();
		menu.add ( owner.frame.createCopyShaAction ( entries ) );
		menu.add ( owner.frame.createCopyDetailsAction ( entries ) );
	}
}
