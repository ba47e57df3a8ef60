/*
 * Builds the outgoing table's context menu each time it is shown. Separators split it into groups:
 * push, push to, edit message and reorder; squash; log; then copy message and copy id.
 */
package norterex;

import com.miratra.core.gui.MenuBuilder;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Menu;
import org.jetbrains.annotations.NotNull;

class OutgoingMenuCallback implements com.miratra.core.gui.MenuContributor
{
	final ActionMenu commands;
	final MainMenuBuilder2 owner;

	OutgoingMenuCallback( MainMenuBuilder2 owner, ActionMenu commands )
	{
		this.owner = owner;
		this.commands = commands;
	}

	@Override
	public void populate( @NotNull final Menu m, final Point pos )
	{
		final MenuBuilder builder = new MenuBuilder( "Outgoing" );
		
		builder.add( ActionKeys.PUSH );
		builder.add( ActionKeys.PUSH_TO );
		builder.add( ActionKeys.EDIT_COMMIT_MESSAGE );
		builder.add( "reorder" );
		builder.addSeparator();
		builder.add( ActionKeys.SQUASH_COMMITS );
		builder.addSeparator();
		builder.add( ActionKeys.LOG );
		builder.addSeparator();
		builder.add( ActionKeys.COPY_COMMIT_MESSAGE );
		builder.add( ActionKeys.COPY_COMMIT_ID );
		// "reorder" has no action key, so its text item is supplied through this model under the
		// same id added above.
		final ToolsMenuModel menu = new ToolsMenuModel();
		menu.add( "reorder", MainMenuBuilder2.createTextItem( "Reorder Commits" ) );
		builder.addMenu( commands, menu, false, m );
	}
}
