/*
 * Keeps the shared CommitSelectionTracker on the single selected row and refreshes all rows
 * whenever the tracked commit changes.
 */
package norterex;

import java.util.List;

class SelectionListener5 implements SelectionCallback
{

	final CommitSelectionTracker selection;
	final OutgoingTab tab;

	SelectionListener5( OutgoingTab tab, CommitSelectionTracker selection )
	{
		this.tab = tab;
		this.selection = selection;
	}
	
	@Override
	public void onSelect( final List selectedRows )
	{
		// Multi-row and empty selections leave the tracked commit and the table untouched.
		if( selectedRows.size() != 1 )
		{
			return;
		}
		
		selection.setSelection( (OutgoingCommit)selectedRows.get(0) );
		tab.owner.table.refresh( tab.owner.table.getRows() );
	}
	
	@Override
	public void onDeselect()
	{
		// Skips the refresh when no commit was tracked, because nothing changes.
		if( this.selection.getSelection() == null )
			return;
		
		this.selection.setSelection( null );
		tab.owner.table.refresh( tab.owner.table.getRows() );
	}

}
