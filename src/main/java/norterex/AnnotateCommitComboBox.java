/*
 * Labels each combo item through the owning tab's frame text model, so the combo shows the same
 * commit labels as the rest of the annotate view.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/**
 * Commit combo whose item text is the text model's commit label. Every item must be an
 * AnnotateCommit.
 */
class AnnotateCommitComboBox extends BranchComboBox
{
	@NotNull
	final DocumentTab owner;

	AnnotateCommitComboBox ( @NotNull DocumentTab documentTab, String ariaLabel, Composite parent )
	{
		super ( ariaLabel, parent );
		owner = documentTab;
	}

	@NotNull
	protected String getCommitLabel ( @NotNull AnnotateCommit parent )
	{
		return owner.frame.textModel.getCommitLabel ( parent );
	}

	@Override
	protected String getText ( Object parent )
	{
		// An item that is not an AnnotateCommit throws ClassCastException here.
		return getCommitLabel ( ( AnnotateCommit ) parent );
	}
}
