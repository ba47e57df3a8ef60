/*
 * Fills the line-history table's context menu: a default action when exactly one line is selected,
 * then the copy actions for any selection.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import com.miratra.core.gui.MenuBuilder;

class LineHistoryMenuPopulator implements SelectionMenuPopulator
{
	@NotNull
	final LineHistoryTab owner;

	LineHistoryMenuPopulator ( @NotNull LineHistoryTab historyTab )
	{
		owner = historyTab;
	}

	@Override
	public void fillMenu ( MenuBuilder menu, @NotNull List entries )
	{
		// Unlike the document menu, this menu adds no context action and no presenter commands.
		if ( entries.size() == 1 )
			menu.addDefault ( owner.frame.createSimpleAction ( owner.frame.repository, ( AnnotateLine ) entries.get ( 0 ) ) );

		menu.addSeparator();
		menu.add ( owner.frame.createCopyShaAction ( entries ) );
		menu.add ( owner.frame.createCopyDetailsAction ( entries ) );
	}
}
