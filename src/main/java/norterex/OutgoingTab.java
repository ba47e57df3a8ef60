/*
 * The tab page for the outgoing list. Creating its control builds the AccountTable and stores it
 * in the owning panel, where refresh and the other panel methods use it. Columns come from the
 * panel's createTableData, and entries in the second set are added with false. Layout, settings,
 * the selection listener, the menus and a link listener are then attached. The table starts
 * disabled.
 */
package norterex;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

class OutgoingTab extends com.miratra.core.gui.PageTab
{
	final com.miratra.core.gui.TableColumnSettings options;
	final AbstractOutgoingPanel owner;

	OutgoingTab( AbstractOutgoingPanel owner, final String uiId, final String title, final com.miratra.core.gui.PaneListener callback, final com.miratra.core.gui.TableColumnSettings options )
	{
		super( uiId, title, callback );
		this.owner = owner;
		this.options = options;
	}

	@NotNull
	@Override
	protected Control createControl( @NotNull final Composite parent )
	{
		final com.miratra.core.gui.LayoutHelper builder = com.miratra.core.gui.LayoutHelper.forTable( parent );
		
		final CommitSelectionTracker selection = new CommitSelectionTracker( owner );
		// owner.table is assigned only here, so panel methods that use the table require this
		// control to exist first.
		owner.table = new AccountTable( false, builder.getContent() );
		// Several commits are selected to be squashed or pushed together.
		owner.table.setMultiSelection( true );

		final Pair data = owner.createTableData( owner.context, selection );
		final List commits = (List)data.getFirst();
		final Set ignoredIds = (Set)data.getSecond();

		for( final Iterator iterator = commits.iterator(); iterator.hasNext(); )
		{
			// The columns are of the kinds the table shows (label and rendered columns).
			final Object commit = iterator.next();
			owner.table.addColumn( commit, !ignoredIds.contains( commit ) );
		}

		owner.table.setColumnLayout( 3, 100 );
		owner.table.setColumnSettings( options );
		// Stays disabled until a refresh loads a list and calls enable.
		owner.table.setEnabled( false );

		final CommitMoveController handler = new CommitMoveController( owner );
		TableSupport.bind( owner.table, 2, handler, new SelectionListener5( this, selection ) );

		owner.table.applyLayout();

		TableMenus.attach( owner.table, handler );

		owner.table.addListener( new OpenUrlConsumer() );

		return builder.getRoot();
	}

	@Override
	protected Set getSelection()
	{
		// The tab's selection is the table's focus control as a single element.
		return Collections.singleton( owner.table.getFocusControl() );
	}
}
