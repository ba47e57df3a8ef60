/*
 * Merges the ref shown in a working-tree view after a confirmation step. canMerge answers
 * isApplicable and isMergeTarget answers isEnabled. runMerge checks the operation, asks
 * MergeActions to confirm, then runs a MergeRunnable that reads repository, context and options
 * from this action.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class MergeAction extends CommitActionBase
{
	@Nullable final RepositoryOpener repository;
	
	@Nullable
	private final RepositoryFeatures listener;
	@NotNull
	final RepositoryState4 options;
	@NotNull
	final AppliedContext context;
	
	public MergeAction(@NotNull CommitListModel2 model, @Nullable RepositoryOpener repository, @Nullable RepositoryFeatures listener, @NotNull RepositoryState4 options, @NotNull AppliedContext context)
	{
		super(model);
		this.repository = repository;
		this.listener = listener;
		this.options = options;
		this.context = context;
		model.addListener(this);
		// Goes through super.setText because the override below ignores any label.
		super.setText(Messages.get("Merge"));
	}

	@Override
	public void setText(String label)
	{
	}

	protected boolean canMerge(@NotNull CommitListModel2 model)
	{
		return model.isWorkingTree() && MergeActions.hasMergeTarget(model.getViewMode());
	}
	
	
	protected boolean isMergeTarget(@NotNull CommitListModel2 model)
	{
		return model.getViewMode().isRemoteBranch();
	}
	
	
	protected void runMerge(@NotNull CommitListModel2 model)
	{
		// runMerge returns here, with no confirmation and no merge, when isOperationApplicable
		// reports true for the selected ref and the merge name.
		if(OperationApplicability.isOperationApplicable(model.getSelectedRef(true), MergeTexts.name(), true, options, context))
			return;

		final ViewMode info = model.getViewMode();
		// The view mode is captured before confirmation, so the merge uses the selection as it
		// stood when the request was made.
		MergeActions.confirmMergeAndRun("Merge", listener, context.getActionContext(), new MergeRunnable(this, info));
	}
	
	
	@Override
	protected boolean isApplicable(final Ancestor model)
	{
		return canMerge((@NotNull CommitListModel2) model);
	}
	
	
	@Override
	protected boolean isEnabled(final Ancestor model)
	{
		return isMergeTarget((@NotNull CommitListModel2) model);
	}
	
	
	@Override
	protected void execute(final Ancestor model)
	{
		runMerge((@NotNull CommitListModel2) model);
	}
}
