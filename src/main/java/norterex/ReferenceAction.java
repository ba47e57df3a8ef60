/*
 * Checks out the commit of the single selected log entry. hasRef answers isApplicable by testing
 * getSingleItemFlags(false, false). runAction reads that entry, wraps its details in an
 * ObjectIdAdapter, and passes it to CommitCheckout.checkoutCommit with the selected ref and the
 * stored branch, context, refs and options.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class ReferenceAction extends CommitActionBase
	{
	@NotNull private final ActionCallback context;
	@NotNull
	private final AppliedContext branch;
	@NotNull
	private final StashOptionsOwner refs;
	@NotNull
	private final RepositoryState4 options;
	
	public ReferenceAction(@NotNull CommitListModel2 model,
						   @NotNull ActionCallback context,
						   @NotNull AppliedContext branch,
						   @NotNull StashOptionsOwner refs,
						   @NotNull RepositoryState4 options)
	{
		super(model);

		this.context = context;
		this.branch = branch;
		this.refs = refs;
		this.options = options;

		model.addListener(this);
	}
	
	
	protected boolean hasRef(@NotNull CommitListModel2 model)
	{
		return model.getSingleItemFlags(false, false) != null;
	}
	
	
	protected void runAction(@NotNull CommitListModel2 model)
	{
		// Uses the same arguments as hasRef, so it reads the entry that hasRef tested.
		GitLogEntry commit = Preconditions.check(model.getSingleItemFlags(false, false));
		final ObjectIdAdapter id = new ObjectIdAdapter(commit.getDetails());
		CommitCheckout.checkoutCommit(model.getSelectedRef(false), id, branch, context, refs, options);
	}
	
	
	@Override
	protected boolean isApplicable(final Ancestor model)
	{
		return hasRef((@NotNull CommitListModel2) model);
	}
	
	
	@Override
	protected void execute(final Ancestor model)
	{
		runAction((@NotNull CommitListModel2) model);
	}
}
