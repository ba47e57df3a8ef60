/*
 * Handles a new choice in the commit combo by annotating the table at that commit while keeping
 * the same lines in view.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class HistorySelectionListener implements CommandListener
{
	@NotNull
	final DocumentTab owner;

	HistorySelectionListener ( @NotNull DocumentTab documentTab )
	{
		owner = documentTab;
	}

	@Override
	public void onCommand ( @NotNull CommandEvent event )
	{
		AnnotateCommit oldParent = owner.frame.selectedCommit;
		owner.frame.selectedCommit = ( AnnotateCommit ) owner.frame.historyList.getSelectedItem();
		// Choosing the commit that is already shown changes nothing.
		if ( ObjectUtil.equal ( oldParent, owner.frame.selectedCommit ) )
			return;

		// The position is read before setInput replaces the table contents, then mapped onto the
		// new commit's lines.
		TablePosition pos = owner.frame.annotateTable.getPosition();
		pos = owner.frame.translatePosition ( pos, oldParent, owner.frame.selectedCommit );

		// Redraw is suspended so the new input is not painted before the translated position is
		// applied.
		owner.frame.annotateTable.getControl().setRedraw ( false );
		owner.frame.annotateTable.setInput ( owner.frame.commitGraph.annotate ( owner.frame.selectedCommit, owner.frame.dateFormat, owner.frame.path ), owner.frame.repository.getName() );
		owner.frame.annotateTable.setPosition ( pos );
		owner.frame.annotateTable.getControl().setRedraw ( true );
		owner.frame.annotateTable.setCurrentCommit ( owner.frame.selectedCommit );

		owner.frame.refreshLineHistory();
	}
}
