/*
 * Checks out the branch shown in the view mode of a working-tree commit list. canCheckout answers
 * isApplicable, isCheckoutTarget answers isEnabled, and runCheckout passes the view mode and the
 * stored context objects to CheckoutBranchCommand.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Check-out action with a fixed label; setText is overridden to do nothing, so outside
 * relabelling has no effect.
 */
final class CheckoutAction extends CommitActionBase
{
	@NotNull
	private final AppliedContext branch;
	@NotNull
	private final ActionCallback context;
	@NotNull
	private final StashOptionsOwner refs;
	@NotNull
	private final RepositoryState4 options;
	
	public CheckoutAction(@NotNull CommitListModel2 model, @NotNull AppliedContext branch, @NotNull ActionCallback context, @NotNull StashOptionsOwner refs, @NotNull RepositoryState4 options)
	{
		super(model);
		this.branch = branch;
		this.context = context;
		this.refs = refs;
		this.options = options;
		model.addListener(this);
		// Goes through super.setText because this class's own setText discards its argument.
		super.setText(Messages.get("Check Out"));
	}

	@Override
	public void setText(String label)
	{
	}

	/**
	 * Outside a working tree the result is false. Inside one, a first entry alone gives true only
	 * when it is not enabled, both entries give false, a second entry alone gives true, and
	 * neither entry gives false. For example, a first entry whose isEnabled() is true, with no
	 * second entry, yields false.
	 */
	protected boolean canCheckout(@NotNull CommitListModel2 model)
	{
		if(!model.isWorkingTree())
			return false;

		final ViewMode info = model.getViewMode();

		final MergeStatus headCheckout = info.getFirstEntry();
		final CommitLogEntry dateInfo = info.getSecondEntry();

		if(headCheckout != null)
		{
			if(dateInfo != null)
				return false;

			return !headCheckout.isEnabled();
		}
		else
			return dateInfo != null;
	}
	
	
	/**
	 * Reports true when the view mode is a remote branch or a local branch.
	 */
	protected boolean isCheckoutTarget(@NotNull CommitListModel2 model)
	{
		final ViewMode info = model.getViewMode();
		return info.isRemoteBranch() || info.isLocalBranch();
	}
	
	
	protected void runCheckout(@NotNull CommitListModel2 model)
	{
		CheckoutBranchCommand.checkoutBranch(model.getViewMode(), branch, refs, options, context);
	}
	
	
	@Override
	protected boolean isApplicable(final Ancestor model)
	{
		return canCheckout((@NotNull CommitListModel2) model);
	}
	
	
	@Override
	protected boolean isEnabled(final Ancestor model)
	{
		return isCheckoutTarget((@NotNull CommitListModel2) model);
	}
	
	
	@Override
	protected void execute(final Ancestor model)
	{
		runCheckout((@NotNull CommitListModel2) model);
	}
}
