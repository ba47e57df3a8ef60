/*
 * An action over a CommitListModel2 that applies only while the model has a single file item.
 * Executing it builds a file entry from the selected ref and that file, and asks the
 * OpenRequestHandler to show it.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Shows the log of the single selected file, anchored at the file's commit.
 */
final class ShowFileAction extends CommitActionBase<CommitListModel2>
{
	@NotNull
	private final OpenRequestHandler application;
	@NotNull
	private final ChangeQueue queue;
	@NotNull
	private final ParentWindow parent;

	public ShowFileAction(@NotNull CommitListModel2 model, @NotNull OpenRequestHandler application, @NotNull ChangeQueue queue, @NotNull ParentWindow parent)
	{
		super(model);
		this.application = application;
		this.queue = queue;
		this.parent = parent;
		// Adds itself as a listener of the model so it hears about the model's changes.
		model.addListener(this);
	}

	@Override
	protected boolean isApplicable(@NotNull CommitListModel2 model)
	{
		return model.getSingleFileItem() != null;
	}

	@Override
	protected void execute(@NotNull CommitListModel2 model)
	{
		final SelectionState file = Preconditions.check(model.getSingleFileItem());
		final RevisionId commit = file.getAnchorCommit();
		// A file without an anchor commit is shown with LogTarget.EMPTY instead.
		final LogTarget target = commit != null ? new LogTarget(new ObjectIdAdapter(commit), null) : LogTarget.EMPTY;
		application.showFile(new FileEntryImpl(model.getSelectedRef(false), file.getFile()), target, queue, parent);
	}
}
