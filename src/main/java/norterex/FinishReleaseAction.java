/*
 * Offers finishing a release from a log model. canFinish and canFinishAny judge the current
 * selection, and finish runs the action. With no refs selected, finish hands the branch set to
 * FinishReleaseSelection, which checks the head and calls back into runFinish. With one commit
 * selected, finish calls runFinish directly with that entry's ref and short name. runFinish builds
 * a tag-message panel and a FinishReleaseDialog, and the dialog's callback registers the resulting
 * operation.
 */
package norterex;

import com.miratra.core.gui.WindowSettings;

public final class FinishReleaseAction extends RepositoryOperations2
{
	private final CommitPanelFactory tagger;
	private final OperationContext monitorFactory;
	private final Condition2 resolver;
	private final WindowSettings repository;
	private final ActionCallback bookmarks;
	/**
	 * One holder, reused by every FinishReleaseDialog this action opens, so whatever a dialog
	 * keeps in it is still there for the next one.
	 */
	private final NodeHolder tagFlags = new NodeHolder();

	public FinishReleaseAction(CommitPanelFactory tagger, LogModel model,
			AppliedContext spec, OperationContext monitorFactory,
			Condition2 resolver, WindowSettings repository,
			ActionCallback bookmarks)
	{
		super(model, spec);

		// The index in each message is the parameter's zero-based position in this constructor;
		// for example, 3 stands for monitorFactory.
		if (tagger == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { Integer.valueOf(0) }));
		}
		if (model == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { Integer.valueOf(1) }));
		}
		if (spec == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { Integer.valueOf(2) }));
		}
		if (monitorFactory == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { Integer.valueOf(3) }));
		}
		if (resolver == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { Integer.valueOf(4) }));
		}
		if (repository == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { Integer.valueOf(5) }));
		}
		if (bookmarks == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { Integer.valueOf(6) }));
		}

		this.tagger = tagger;
		this.monitorFactory = monitorFactory;
		this.resolver = resolver;
		this.repository = repository;
		this.bookmarks = bookmarks;

		// Registered last, once every field has been assigned.
		model.addListener(this);

	}

	/**
	 * Stricter than canFinishAny: it needs a single branch with a complete flow configuration, and
	 * the release must be either the head (no refs selected) or the one selected commit's branch
	 * ref.
	 */
	protected boolean canFinish(LogModel model)
	{
		if (model == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { Integer.valueOf(0) }));
		}

		Repository3 repo = model.getSingleBranch();

		if (repo == null)
		{
			return false;
		}

		GitFlowConfig config = repo.getStatusInfo();

		// An incomplete configuration blocks finishing here, while canFinishAny accepts it.
		if (config == null || config.isIncomplete())
		{
			return false;
		}

		ViewMode selection = model.getStatusFilter();

		// With no refs in the selection, the repository head is what would be finished; a null
		// head gives false.
		if (!selection.hasRefs())
		{
			RefName ref = repo.getHead();

			return ref != null ? config.isRelease(ref) : false;
		}

		CommitLogEntry entry = selection.getSingleCommit();

		if (entry == null)
		{
			return false;
		}

		RefName ref = entry.getRef();

		// Only branch refs count here; canFinishAny skips the isBranch test.
		return ref.isBranch() && config.isRelease(ref);
	}

	/**
	 * Looser test: with no refs selected it answers true as soon as a flow configuration exists,
	 * without looking at the head; otherwise the single selected commit's ref only has to be a
	 * release.
	 */
	protected boolean canFinishAny(LogModel model)
	{
		if (model == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { Integer.valueOf(0) }));
		}

		Repository3 repo = model.getSingleBranch();

		if (repo == null)
		{
			return false;
		}

		GitFlowConfig config = repo.getStatusInfo();

		if (config == null)
		{
			return false;
		}

		ViewMode selection = model.getStatusFilter();

		if (!selection.hasRefs())
		{
			return true;
		}

		CommitLogEntry entry = selection.getSingleCommit();

		if (entry == null)
		{
			return false;
		}

		return config.isRelease(entry.getRef());
	}

	protected void finish(LogModel model)
	{
		if (model == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { Integer.valueOf(0) }));
		}

		ViewMode selection = model.getStatusFilter();

		// The head is not checked here; FinishReleaseSelection calls runFinish only when the head
		// is a release branch.
		if (!selection.hasRefs())
		{
			new FinishReleaseSelection(this, model.getBranchSet(), model,
					this.context, this.monitorFactory, this).start();
		}
		else
		{
			Repository3 repo = model.getRequiredBranch();
			// Expects exactly the single selected commit that canFinish and canFinishAny require.
			CommitLogEntry entry = Preconditions.checkNotNull(selection.getSingleCommit());

			runFinish(repo, entry.getRef(), entry.getShortName());
		}
	}

	/**
	 * name may be null, as FinishReleaseSelection passes it; without a flow configuration the
	 * method returns and no dialog opens.
	 */
	void runFinish(BranchContext branch, RefName ref, String name)
	{
		GitFlowConfig config = branch.getStatusInfo();

		if (config == null)
		{
			return;
		}

		ActionContext actionContext = this.context.getActionContext();

		CommitMessagePanel2 messagePanel = this.tagger.create(branch,
				"Tag Message", actionContext);

		// canEdit depends on whether the flow configuration and the branch's own config share a
		// common branch.
		boolean canEdit = GitFlowConfig.hasCommonBranch(config,
				branch.getConfig());

		FinishReleaseDialog dialog = new FinishReleaseDialog(ref, tagFlags,
				canEdit, config, messagePanel, name, this.resolver, this.bookmarks,
				this.repository, actionContext);

		// The callback keeps branch, config and ref, so the operation is built from the values
		// used to open this dialog.
		dialog.open(new FinishReleaseCallback(this, dialog, branch, config, ref));
	}

	@Override
	protected boolean include(Ancestor ancestor)
	{
		return canFinish((LogModel) ancestor);
	}

	@Override
	protected boolean matchFiltered(Object o)
	{
		return canFinishAny((LogModel) o);
	}

	@Override
	protected void handle(Object o)
	{
		finish((LogModel) o);
	}
}
