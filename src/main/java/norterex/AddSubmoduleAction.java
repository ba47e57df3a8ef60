/*
 * Chooses between two paths with the same test in execute and canRunOn. A single file entry whose
 * worktree kind is NESTED_ROOT is registered at once as a submodule-add operation. Any other
 * selection uses the selected directory's repository to open an add-submodule task. The base class
 * reaches these methods through include, matchFiltered and handle, each of which casts its
 * argument to LogModel. The constructor registers the action with the log model so its state
 * follows the selection.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Adds a submodule to the repository.
 */
public final class AddSubmoduleAction extends RepositoryOperations2
{
	private final ContextProvider selectionProvider;
	private final RepoAccessor factory;
	/**
	 * Handed unchanged to the add-submodule task, like the factory and the selection provider.
	 */
	private final SvnCloneListener lister;

	public AddSubmoduleAction (
		@NotNull final LogModel logModel,
		@NotNull final AppliedContext t,
		@NotNull final ContextProvider selectionProvider,
		@NotNull final SvnCloneListener lister,
		@NotNull final RepoAccessor factory)
	{
		super (logModel, t);

		this.selectionProvider = selectionProvider;
		this.factory = factory;
		this.lister = lister;

		logModel.addListener (this);
	}

	/**
	 * A nested-root file selection queues the register operation directly. Any other selection
	 * opens an add-submodule task whose suggested URL is the default remote's URL, or null.
	 */
	protected void execute (@NotNull final LogModel logModel)
	{
		final RepoEntry entry = logModel.getFileSelection ()
			.getSingleChange ();

		if (null != entry && entry.getWorktreeKind () == WorkTreeStatus.NESTED_ROOT)
		{
			final TargetCollector target = entry.getStatus ();
			// The operation is registered under a filter built from the register name in
			// SubmoduleTexts.
			final PrefixFilter filter = new PrefixFilter (SubmoduleTexts.getRegisterName ());

			this.context.getOperationFilter().register (
				new SubmoduleAddOperation (target, this.context.getActionContext ()),
				filter);
		}
		else
		{
			// The fallback branch requires a directory selection; checkNotNull fails without one.
			// canRunOn keeps this branch to items whose root kind is REPOSITORY.
			final TargetCollector target = Preconditions.checkNotNull (logModel.getDirectorySelection ()
				.getSingleChange ())
				.getStatus ();

			// The root is cast to Repository3, so a root of another type throws
			// ClassCastException.
			final Repository3 repository = (Repository3) target.getRoot ();
			final RemoteEntry3 defaultRemote = repository.getConfig ()
				.getOriginRemote ();
			// Without an origin remote the task receives a null URL and so has no suggestion.
			final RemoteUrl url = defaultRemote != null ? defaultRemote.getUrl () : null;
			// The second argument is true only for non-bare repositories.
			final AddSubmoduleTask task = new AddSubmoduleTask (
				target,
				!repository.isBare (),
				this.lister,
				this.factory,
				this.selectionProvider,
				url,
				this.context.getActionContext ());

			// The task receives a NavigateAction built from this action and the task itself.
			task.setAction (new NavigateAction (this, task));
		}
	}

	protected boolean canRunOn (@NotNull final LogModel logModel)
	{
		final RepoEntry entry = logModel.getFileSelection ()
			.getSingleChange ();
		if (null != entry && entry.getWorktreeKind () == WorkTreeStatus.NESTED_ROOT)
			return true;

		// The directory path needs a single selected item whose file info is VALID. A file entry
		// of any worktree kind other than NESTED_ROOT falls through to this check.
		final TrackedItem item = logModel.getDirectorySelection ()
			.getSingleChange ();
		// A root of kind REPOSITORY is one holding a valid repository.
		return (null != item && item.getFileInfo ()
			.getValidity () == RepositoryValidity.VALID);
	}

	/**
	 * Looser than canRunOn: any file entry with a non-null worktree kind, or any directory
	 * selection, enables the action even where canRunOn would refuse it.
	 */
	protected boolean isEnabledOn (@NotNull final LogModel logModel)
	{
		final RepoEntry entry = logModel.getFileSelection ()
			.getSingleChange ();
		// Shown for a file entry with a worktree kind (enabled for a nested root) and for a
		// directory selection, which adds a submodule by cloning it.
		return (null != entry && entry.getWorktreeKind () != null) || null != logModel.getDirectorySelection ().getSingleChange ();
	}

	@Override
	protected boolean include (final Ancestor ancestor)
	{
		return canRunOn ((LogModel) ancestor);
	}


	@Override
	protected boolean matchFiltered (final Object o)
	{
		return isEnabledOn ((LogModel) o);
	}


	@Override
	protected void handle (final Object o)
	{
		execute ((LogModel) o);
	}
}
