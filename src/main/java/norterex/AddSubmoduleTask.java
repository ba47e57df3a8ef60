/*
 * Runs the add-submodule dialog and turns the user's choice into the operation that performs it.
 * The clone page installed in onStart calls back into startClone, cloneFromSource, onRepository or
 * importFiles. Each callback hands a Select*Task to the SWT thread, which writes target or remote,
 * updates the resolver and calls resolve. onResolved then builds a CloneSubmoduleCommand when a
 * remote ref was chosen, else an AddSubmoduleCommand, and getCommand hands it to NavigateAction
 * for queuing.
 */
package norterex;

import java.io.File;
import java.util.Collection;
import java.util.List;
import com.miratra.core.gui.SwtThreads;
import org.eclipse.swt.SWT;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class AddSubmoduleTask extends CloneRequest implements CloneDialogCallback
{
	private final ContextProvider factory;
	private final RemoteUrl startCommit;
	private final RepoAccessor callback;
	private final boolean recursive;
	private final RepositoryFile project;
	private final SvnCloneListener lister;
	/**
	 * Package-private so the Select*Task runnables can set these fields; resolver exists only
	 * after onStart has run.
	 */
	SubmoduleResolver resolver;
	RemoteUrl target;
	/**
	 * Once set by SelectRemoteTask it is never reset here, so every later resolution takes the
	 * clone branch.
	 */
	ObjectRef remote;
	private SingleKeyOperation command;

	public AddSubmoduleTask (
		final RepositoryFile project,
		final boolean recursive,
		@NotNull final SvnCloneListener lister,
		@NotNull final RepoAccessor callback,
		final ContextProvider factory,
		@Nullable final RemoteUrl startCommit,
		@NotNull final ActionContext actionContext)
	{
		super(SWT.SHEET | SWT.DIALOG_TRIM | SWT.RESIZE, actionContext);

		this.recursive = recursive;
		this.project = project;
		this.lister = lister;
		this.factory = factory;
		this.startCommit = startCommit;
		this.callback = callback;

		setTitle (SubmoduleTexts.getAddName ());
	}

	@Override
	protected void onStart ()
	{
		// recursive and this task are passed to the listener, which gets this task as its
		// CloneDialogCallback.
		this.lister.onCloneComplete (this.recursive, this);
		// The clone page added above reports its findings through the callbacks on this task; the
		// resolver keeps what they select.
		this.resolver = new SubmoduleResolver (this.startCommit, this.factory.getContext ());
	}

	/**
	 * Each callback defers its work to the SWT thread, so the resolver and these fields are only
	 * changed there; the commits argument is not used.
	 */
	@Override
	public void startClone (@NotNull final RemoteUrl url, @NotNull final Collection commits)
	{
		SwtThreads.runInSwtThread (new SelectCommitTask (this, url));
	}

	@Override
	public void cloneFromSource (@NotNull final CloneSource remoteRef)
	{
		SwtThreads.runInSwtThread (new SelectRemoteTask (this, remoteRef));
	}

	@Override
	public void onRepository (@Nullable final RemoteUrl url)
	{
		// An URL that answered without a ref list is selected as it is.
		SwtThreads.runInSwtThread (new SelectCommitTask (this, url));
	}

	@Override
	public void importFiles (@NotNull final File directory, @NotNull final List entries)
	{
		SwtThreads.runInSwtThread (new SelectDirectoryTask (this, directory));
	}

	/**
	 * The submodule path is the project's path joined with the name the resolver settled on,
	 * rooted in the same repository as the project.
	 */
	@Override
	protected void onResolved ()
	{
		final String name = this.resolver.getPath();
		final FilePath path = FilePath.of (this.project.getPath (), name);

		final FileEntryImpl entry = new FileEntryImpl (this.project.getRoot (), path);
		// A non-null remote means a remote ref was picked, so the repository is cloned and staged;
		// otherwise target is only registered as a submodule URL.
		if (this.remote != null)
		{
			this.command = new CloneSubmoduleCommand (entry, this.resolver.getRemote (), this.resolver.getRemoteBranch (),
				this.resolver.getConfig (), this.callback);
		}
		else
		{
			// The resolver's URL string becomes the first URL and target the second, matching
			// AddSubmoduleCommand's commit and branch parameters.
			this.command = new AddSubmoduleCommand (entry, RemoteUrl.parse (this.resolver.getUrlString ()), this.target);
		}
	}

	/**
	 * Returns whatever onResolved last built, so it is only meaningful after a selection has been
	 * resolved.
	 */
	@NotNull
	public SingleKeyOperation getCommand ()
	{
		final SingleKeyOperation command = this.command;

		return command;
	}
}
