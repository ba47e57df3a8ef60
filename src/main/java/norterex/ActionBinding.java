/*
 * Runs a CommandHandler on the single file selected in a commit list. The constructor registers
 * the action as a model listener. isApplicable(Ancestor) and execute(Ancestor) cast the model to
 * CommitListModel2 and delegate to the typed methods, and both of those depend on
 * getSingleFileItem.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class ActionBinding extends CommitActionBase
{
	@NotNull
	private final ChangeQueue options;
	@NotNull private final ParentWindow listener;
	@NotNull private final CommandHandler target;
	public ActionBinding(@NotNull CommitListModel2 model, @NotNull CommandHandler target, @NotNull ChangeQueue options, @NotNull ParentWindow listener)
	{
		super(model);
		this.target = target;
		this.options = options;
		this.listener = listener;
		model.addListener(this);
	}
	
	
	protected boolean isApplicable(@NotNull CommitListModel2 model)
	{
		return model.getSingleFileItem() != null;
	}
	
	
	protected void runOn(@NotNull CommitListModel2 model)
	{
		// Re-reads the same single-file item that isApplicable tested, then pairs its anchor
		// commit with a file entry built from the selected ref.
		SelectionState file = Preconditions.check(model.getSingleFileItem());
		RevisionId commit = file.getAnchorCommit();
		FileEntryImpl file2 = new FileEntryImpl(model.getSelectedRef(false), file.getFile());
		target.execute(file2, commit, options, listener);
	}
	
	
	@Override
	protected boolean isApplicable(final Ancestor model)
	{
		return isApplicable((@NotNull CommitListModel2) model);
	}
	
	
	@Override
	protected void execute(final Ancestor model)
	{
		runOn((@NotNull CommitListModel2) model);
	}
}
