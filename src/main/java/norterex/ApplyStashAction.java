/*
 * Checks out the single visible entry of a working-tree commit list in two steps. runApplyStash
 * passes the entry, the branch names and the current branch ref to CheckoutTarget.checkoutCommits,
 * along with an ApplyStashCallback. That callback later reads this action's context, refs and
 * options fields to run the checkout operation, which is why those fields are package-visible.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class ApplyStashAction extends CommitActionBase
{
	@NotNull
	final AppliedContext context;
	
	@NotNull
	final StashOptionsOwner refs;
	
	@NotNull
	final RepositoryState4 options;
	
	public ApplyStashAction(@NotNull CommitListModel2 model, @NotNull AppliedContext context, @NotNull StashOptionsOwner refs, @NotNull RepositoryState4 options)
	{
		super(model);
		this.context = context;
		this.refs = refs;
		this.options = options;
		model.addListener(this);
	}
	
	
	protected boolean isApplicable(@NotNull CommitListModel2 model)
	{
		// Needs a working-tree model and a non-null getSingleVisibleItem(false, false);
		// runApplyStash reads the item with the same arguments.
		return model.isWorkingTree() && model.getSingleVisibleItem(false, false) != null;
	}
	
	
	protected void runApplyStash(@NotNull CommitListModel2 model)
	{
		StashEntryInfo stash = Preconditions.check(model.getSingleVisibleItem(false, false));
		final ActionContext owner = context.getActionContext();
		CheckoutTarget.checkoutCommits(stash, BranchWithCommit.toBranchNames(model.getBranches()), model.getBranchRef(), owner, new ApplyStashCallback(this, model, owner));
	}
	
	
	@Override
	protected boolean isApplicable(final Ancestor model)
	{
		return isApplicable((@NotNull CommitListModel2) model);
	}
	
	
	@Override
	protected void execute(final Ancestor model)
	{
		runApplyStash((@NotNull CommitListModel2) model);
	}
}
