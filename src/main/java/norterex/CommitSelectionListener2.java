/*
 * Table value listener that, when a commit id is picked in a table, selects the commit with that
 * id in the frame's commit combo.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import com.miratra.core.gui.ValueListener;

class CommitSelectionListener2 implements ValueListener
{
	@NotNull
	final AnnotateFrame frame;

	CommitSelectionListener2 ( @NotNull AnnotateFrame annotateFrame )
	{
		frame = annotateFrame;
	}

	/**
	 * Selects each combo item whose id equals sha, so among duplicates the last match stays
	 * selected. Does nothing when the combo was never created because line history is disabled.
	 */
	public void removeRevision ( @NotNull RevisionId sha )
	{
		if ( frame.historyList == null )
			return;

		List<AnnotateCommit> parents = new ArrayList<>( frame.historyList.getItems() );
		for ( AnnotateCommit parent : parents )
		{
			if ( ( ( RevisionId ) parent.getId() ).equals ( sha ) )
				frame.historyList.select ( parent );
		}
	}

	@Override
	public void valueChanged ( Object sha )
	{
		// Selected values from the table and history list are expected to be RevisionId.
		removeRevision ( ( RevisionId ) sha );
	}
}
