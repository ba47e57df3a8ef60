/*
 * Coordinates the main window's repository views and routes open requests for repositories, URIs,
 * log windows and blame windows into them. Views are never stored: each lookup scans the task
 * manager's tasks for ProjectItem instances. Most entry points must run on the SWT thread.
 * openUri, openUriAfterUnlock and showLogOrBlame must run off it and hand their work to SWT via
 * OpenUriTask, StartupPasswordTask and OpenResultTask. Those helper tasks call back into the
 * package-level methods here. The executablesMissing flag limits the no-DVCS hint to one showing.
 */
package norterex;

import com.miratra.core.gui.SwtThreads;
import java.io.File;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class MainFrameController implements CommandHandler, OpenRequestHandler,
	RepositoryManagerListener, BookmarkOperation2, GitContext, EventSink
{
	/**
	 * Shared with the helper tasks, which log through this same logger.
	 */
	static final Logger2 LOG = LoggerFactory.getLogger ("norterex.mainframe");

	final RepositoryApplication context;
	final LicenseTextSource strings;
	final AppSettings environment;

	/**
	 * True only when both the Git and Hg executables were unset at construction. It is cleared the
	 * first time the hint is shown.
	 */
	private boolean executablesMissing;

	/**
	 * The repository contexts register their views for preference changes here; they go to the
	 * application's settings listeners, which the settings writer tells of each change.
	 */
	@Override
	public void post (String eventName, PathsChangeListener listener)
	{
		environment.getFileTree ().post (eventName, listener);
	}

	@Override
	public void post (PathsChangeListener listener)
	{
		environment.getFileTree ().post (listener);
	}

	@Override
	public void postLines (String eventName, String... lines)
	{
		environment.getFileTree ().postLines (eventName, lines);
	}

	public MainFrameController (@NotNull RepositoryApplication context, @NotNull LicenseTextSource strings)
	{
		this.context = context;
		this.strings = strings;
		this.environment = context.getAppContext();

		Session2 settings = this.environment.getSettings();
		this.executablesMissing = settings.getGitSettings().getGitExe() == null && settings.getHgSettings().getExe() == null;
	}

	@Override
	public void openOrShowFile (@NotNull File file, boolean isDirectory)
	{
		// Only Git-kind panels (RepositoryView2) are searched for a repository rooted exactly at
		// the file. A match just activates that view.
		SwtThreads.checkSwtThread();

		for (ProjectItem item : collectViews())
		{
			RepositoryPage panel = item.getPanel();
			if (!(panel instanceof RepositoryView2))
			{
				continue;
			}

			RepositoryView2 view = (RepositoryView2) panel;
			for (Repository4 repository : (Collection<Repository4>) view.getRepositories())
			{
				if (file.equals(repository.getAbsoluteDirectory()))
				{
					item.activate();
					return;
				}
			}
		}

		// Otherwise the working copy returns or adds a repository for the file, and it is shown in
		// the foreground with no parent view.
		showInView(Collections.singleton(context.getAppContext().getWorkingCopy().getOrAddRepository(file, isDirectory)), null, false);
	}

	@Override
	public void runOperation (@NotNull RepositoryFile entry, @NotNull RevisionHolder revisions, boolean check, boolean display, @Nullable final ApplicationContext vcs, @NotNull final ChangeQueue queue, @NotNull final ParentWindow parent)
	{
		SwtThreads.checkSwtThread();

		// When this reports true nothing is queued.
		if (RepositoryResolver.detachMatchingViews(entry, null, this.context.getTaskQueue()))
		{
			return;
		}

		queue.submit(new LogOperation(entry, revisions, this.context.getWorkspaceActions(), this.context.getWorkspaceActions(), parent));
	}

	@Override
	public void showFile (@NotNull final RepositoryFile entry, @NotNull final LogTarget target, @NotNull final ChangeQueue queue, @NotNull final ParentWindow parent)
	{
		SwtThreads.checkSwtThread();

		if (RepositoryResolver.detachMatchingViews(entry, target, this.context.getTaskQueue()))
		{
			return;
		}

		queue.submit(new LogAction(entry, target, this.context.getActions(), parent));
	}

	@Override
	public void execute (@NotNull RepositoryFile entry, @Nullable RevisionId id, @NotNull ChangeQueue queue, @NotNull ParentWindow parent)
	{
		SwtThreads.checkSwtThread();

		// A blame window already open for the same file is brought to the front instead of loading
		// another one.
		if (this.focusExistingBlame(entry.getFile()))
		{
			return;
		}

		queue.submit(new LogLoaderFactory(entry.getFile(), null, id, this.context, parent));
	}

	@Override
	public void openStartupRepos ()
	{
		SwtThreads.checkSwtThread();

		// The new view's kind follows the first unpinned recently used repository, and is Git when
		// there is none.
		ProjectItem view = this.createView(this.isFirstRepoOpenable());
		this.showWelcome(view);
	}

	@Override
	public void openUri (String uri)
	{
		// Callers must be off the SWT thread; the work is queued to it through OpenUriTask.
		SwtThreads.checkNotSwtThread();

		SwtThreads.runAsync(new OpenUriTask(this, uri));
	}

	@Override
	public void showInView (@NotNull Set<Repository4> repositories, @Nullable ProjectItem parent, boolean background)
	{
		this.distributeToViews(repositories, parent, background, true);
	}

	@NotNull
	@Override
	public RepositoryPage showRepository (@NotNull Repository4 repository, @Nullable ProjectItem parent, boolean background, boolean focus)
	{
		this.distributeToViews(Collections.singleton(repository), parent, background, focus);
		// distributeToViews places the repository in some view, so this lookup is expected to find
		// it; checkNotNull throws if it does not.
		ProjectItem item = Preconditions.checkNotNull(this.findViewContaining(repository));
		return item.getPanel();
	}

	public void reopenRepos ()
	{
		SwtThreads.checkSwtThread();

		this.openStartupRepos();
	}

	public void openUriAfterUnlock (String uri)
	{
		SwtThreads.checkNotSwtThread();

		// Like openUri, but StartupPasswordTask adds the DVCS check and the optional
		// master-password prompt before anything is opened.
		SwtThreads.runAsync(new StartupPasswordTask(this, uri));
	}

	public boolean showLogOrBlame (@NotNull String filePath, @NotNull RepositoryLocation request, @NotNull Flags flags)
	{
		SwtThreads.checkNotSwtThread();

		Integer lineNumber = null;
		ViewTarget target = request.getBase();
		// Only blame requests strip a ":line" suffix; log requests keep the path as given.
		if (target == ViewTarget.blame)
		{
			Pair pair = this.splitLineNumber(filePath);
			filePath = (String) pair.getFirst();
			lineNumber = (Integer) pair.getSecond();
		}

		RepositoryFile entry;
		WorkspaceContext location;
		// This one context carries every dialog shown while resolving and loading.
		ActionContext actionContext = SwtThreads.getSharedData().createContext(this);

		TaskOwner result = null;
		ActionContext validation = null;

		try
		{
			File file = new File(filePath);
			location = RepositoryResolver.openRepository(file, false, null, this.context, actionContext, RefName.head);
			if (location == null)
			{
				Dialogs.showError("Open", filePath + " is not located in a repository.", "The file might not be versioned.", true, actionContext);
				return false;
			}

			ApplicationContext vcs = location.getContext();
			File repositoryRoot = location.getDirectory();
			FilePath path = location.getSettings();
			entry = FileEntryImpl.create(repositoryRoot, path);

			// Any context that is not Hg must be Git, and checkState throws otherwise.
			if (vcs != ApplicationContext.HG)
			{
				Preconditions.checkState(vcs == ApplicationContext.GIT);

				if (target == ViewTarget.log)
				{
					String revision = request.getPath();
					LogTarget logTarget;
					// Only a revision that Shas accepts starts the log there. A missing or other
					// value opens it with LogTarget.EMPTY.
					if (revision != null && Shas.isSha(revision))
					{
						logTarget = new LogTarget(new ObjectIdAdapter(Shas.parse(revision)), null);
					}
					else
					{
						logTarget = LogTarget.EMPTY;
					}

					GitLogWindow task = LogAction.createLogView(this.context.getActions(), entry, logTarget, actionContext);
					result = task;
					// The window's own context later goes to OpenResultTask for the follow-up
					// dialogs.
					validation = task != null ? task.getActionContext() : null;
				}
				else if (target == ViewTarget.blame)
				{
					try
					{
						BlameAnnotateView view = Blamer.annotate(entry, null, this.context.getActions(),
								this.context.getActions().getResultHandler(), flags, CancelToken.NONE, actionContext);
						result = view;
						validation = view != null ? view.getSubscriptions() : null;
					}
					catch (Cancellation e)
					{
						// A cancel during blame is rethrown as ConfigurationException. The outer
						// Cancellation catch, which returns false, does not handle it.
						throw new ConfigurationException (e);
					}
				}
				else
				{
					throw new ConfigurationException(String.valueOf(target));
				}
			}
			else
			{
				if (target == ViewTarget.log)
				{
					ActionErrorHandler collector = new ActionErrorHandler(actionContext);
					// The Hg log runs synchronously here, and any returned handler is shown
					// through the collector. result stays null, so this path returns false.
					ActionHandler handler = new LogOperation(FileEntryImpl.create(repositoryRoot, path), RevisionHolder.EMPTY, this.context.getWorkspaceActions(),
							this.context.getWorkspaceActions(), collector)
							.execute(flags, CancelToken.NONE, actionContext);
					if (handler != null)
					{
						collector.show(handler);
					}
				}
				else if (target == ViewTarget.blame)
				{
					try
					{
						BlameFrame hgBlame = BlameProvider.computeBlame(entry, null, this.context.getWorkspaceActions(), flags,
								CancelToken.NONE, actionContext, this.context.getWorkspaceActions());
						if (hgBlame == null)
						{
							return false;
						}

						result = hgBlame;
						validation = hgBlame.getSubscriptions();
					}
					catch (Cancellation e)
					{
						throw new ConfigurationException (e);
					}
				}
				else
				{
					// An Hg request of another kind returns false, whereas the Git branch throws.
					return false;
				}
			}
		}
		catch (ProcessException e)
		{
			// Process failures are logged and shown in the request's context, and nothing is
			// opened.
			LOG.error(e.getMessage(), e);
			ErrorDialogs.showError(e, true, actionContext);
			return false;
		}
		catch (Cancellation e)
		{
			return false;
		}

		if (result == null)
		{
			return false;
		}

		// true only means a window was produced and handed to OpenResultTask on the SWT thread.
		SwtThreads.runInSwtThread(new OpenResultTask(this, result, lineNumber, validation));
		return true;
	}

	public void openFileRevision (@NotNull File blameFile, @Nullable String revision, @NotNull ChangeQueue queue, @NotNull ParentWindow parent)
	{
		SwtThreads.checkSwtThread();

		// The resolver is queued with the file and the optional revision; its work runs on the
		// queue.
		RepositoryResolver task = new RepositoryResolver(blameFile, false, revision, null, this.context, parent);
		queue.submit(task);
	}

	public void openFileAtLine (@NotNull String filePath, @NotNull ChangeQueue queue, @NotNull ParentWindow parent)
	{
		SwtThreads.checkSwtThread();

		// For example, "a.txt:12" yields the file "a.txt" and index 11, which is passed to the
		// loader.
		final Pair values = this.splitLineNumber(filePath);
		File file = new File((String) values.getFirst());
		if (this.focusExistingBlame(file))
		{
			return;
		}

		queue.submit(new LogLoaderFactory(file, (Integer) values.getSecond(), null, this.context, parent));
	}

	private void distributeToViews (Set<Repository4> repositories, @Nullable ProjectItem parent, boolean expandViews,
	                                boolean activateViews)
	{
		Set<Repository4> gitRepositories = new java.util.LinkedHashSet<Repository4>();   // the repositories' order is the rows'
		Set<Repository4> hgRepositories = new java.util.LinkedHashSet<Repository4>();
		Set<ProjectItem> views = new HashSet<ProjectItem>();
		// The caller's parent is reused only for foreground requests, and only while its panel is
		// visible.
		ProjectItem parentToReuse = !expandViews && parent != null && parent.getPanel().isVisible() ? parent : null;

		ProjectItem view;
		for (Repository4 repository : repositories)
		{
			view = this.findViewContaining(repository);
			// A repository already held by some other view only marks that view. One held by no
			// view, or by the reused parent itself, is bucketed by kind to be placed again.
			if (view == null || (parentToReuse != null && parentToReuse == view))
			{
				if (repository.isGit())
				{
					gitRepositories.add(repository);
				}
				else
				{
					hgRepositories.add(repository);
				}
			}
			else
			{
				views.add(view);
			}
		}

		Set<Repository4> target;
		if (parentToReuse != null)
		{
			// The parent takes only the bucket of its own kind, where RepositoryView2 means Git.
			// Clearing the bucket keeps those repositories from also going to a second view.
			target = parentToReuse.getPanel() instanceof RepositoryView2 ? gitRepositories : hgRepositories;
			if (target.size() > 0)
			{
				parentToReuse.update(target, activateViews);
				target.clear();
				views.add(parentToReuse);
			}
		}

		// For background requests the parent is excluded from reuse, so the remaining repositories
		// go to another view.
		ProjectItem ignore = expandViews ? parent : null;
		if (gitRepositories.size() > 0)
		{
			view = this.findOrCreateView(true, ignore);
			view.update(gitRepositories, activateViews);
			views.add(view);
		}

		if (hgRepositories.size() > 0)
		{
			view = this.findOrCreateView(false, ignore);
			view.update(hgRepositories, activateViews);
			views.add(view);
		}

		// A view is activated only when exactly one was involved. Two Git repositories sent to a
		// visible Git parent update and activate that parent. One Git and one Hg repository land
		// in two views, and neither is activated.
		if (views.size() == 1)
		{
			views.iterator().next().activate();
		}
	}

	@NotNull
	private ProjectItem findOrCreateView (boolean git, @Nullable ProjectItem ignore)
	{
		for (ProjectItem item : this.collectViews())
		{
			if (item == ignore)
			{
				continue;
			}

			RepositoryPage panel = item.getPanel();
			// A view is reusable only when it is empty, visible, has no child shells and is of the
			// requested kind; otherwise a new one is created.
			if (panel.getRepositories().size() <= 0 && panel.isVisible() && item.getHandle().getShells().length <= 0)
			{
				if (git == panel instanceof RepositoryView2)
				{
					return item;
				}
			}
		}

		return this.createView(git);
	}

	// Resolves the repository for a local path, or extracts the clone location from a norterex:// or sourcetree:// URI.
	final Pair parseNorteRexUri (String uri)
	{
		Repository4 repository = null;
		String mode = null;
		if (uri != null)
		{
			if (uri.startsWith("norterex://"))
			{
				int accessEndIdx = uri.indexOf('/', "norterex://".length());
				if (accessEndIdx > 0)
				{
					String access = uri.substring("norterex://".length(), accessEndIdx);
					String location = uri.substring(accessEndIdx + 1);
					if ("cloneRepo".equals(access))
					{
						mode = location;
					}
				}
			}
			else if (uri.startsWith("sourcetree://"))
			{
				int accessEndIdx = uri.indexOf('/', "sourcetree://".length());
				if (accessEndIdx > 0)
				{
					String access = uri.substring("sourcetree://".length(), accessEndIdx);
					String location = uri.substring(accessEndIdx + 1);
					if ("cloneRepo".equals(access))
					{
						mode = location;
					}
				}
			}
			else
			{
				// Any other non-null string is treated as a local path; a null uri gives a pair of
				// nulls.
				repository = this.context.getRepositoryManager().openRepository(new File(uri), this.context);
			}
		}

		return new Pair(repository, mode);
	}

	@NotNull
	ProjectItem viewForRepo (Repository4 repository, boolean git)
	{
		// With no parent, findViewFor falls back to any empty view without child shells. The git
		// argument decides the new view's kind only when repository is null.
		ProjectItem view = this.findViewFor(repository, null);
		if (view != null)
		{
			return view;
		}

		return this.createView(repository != null ? repository.isGit() : git);
	}

	void openRepoOrPath (Repository4 repository, String path, ProjectItem view)
	{
		SwtThreads.checkSwtThread();

		// A repository wins over a path. The path, which is the clone location from the URI, only
		// becomes the panel's title.
		if (repository != null)
		{
			this.showRepository(repository, view, false, true);
		}
		else if (path != null)
		{
			RepositoryPage panel = view.getPanel();
			panel.setTitle(path);
		}
		else
		{
			this.showWelcome(view);
		}
	}

	private boolean focusExistingBlame (File blameFile)
	{
		// Only BlameAnnotateView windows are checked. The file is rebuilt from the blame's root
		// and relative path and compared to blameFile with File.equals.
		for (TaskOwner task : this.context.getRepository().getTaskManager().getTasks())
		{
			if (!(task instanceof BlameAnnotateView))
			{
				continue;
			}

			BlameAnnotateView blame = (BlameAnnotateView) task;
			RepositoryFile blameEntry = blame.getRepository();
			File file = blameEntry.getRoot().toFile(blameEntry.getPath());
			if (file.equals(blameFile))
			{
				blame.getShell().setMinimized(false);
				blame.getShell().setActive();
				return true;
			}
		}

		return false;
	}

	// Shows a one-time hint when neither Git nor Hg is configured; returns false if the hint was shown.
	boolean checkDvcsConfigured (ActionContext actionContext)
	{
		if (!this.executablesMissing)
		{
			return true;
		}

		// Cleared before the dialog opens, so later calls return true however this hint is closed.
		this.executablesMissing = false;
		MessageDialog.create("No DVCS Configured", "Neither the Git nor Hg executable is configured in the preferences.", "Only a very limited functionality is available without having the command line Git or Hg executable configured.", true, null, actionContext).open(new ExecutableConfigListener(this, actionContext));
		return false;
	}

	final void warnPlainTextPasswords (ActionContext actionContext)
	{
		// Only an explicit false skips the check; null or true go on. Both branches below then set
		// it to false, so the check runs once.
		if (Boolean.FALSE.equals(this.environment.getSettings().getPasswordStoreEnabled()))
		{
			return;
		}

		try
		{
			if (!this.environment.getPasswordStore().isMasterPasswordSet())
			{
				this.environment.getSettings().setPasswordStoreEnabled(false);
			}
			else
			{
				Dialogs.showError("Password Store", "Your saved passwords are stored in plain text.", "Please consider to protect the passwords which " + AppInfo.getTitle() + " stores by a master password.\n\nGo to Preferences - Authentication to configure the master password there.", false, actionContext);
				this.environment.getSettings().setPasswordStoreEnabled(false);
			}
		}
		catch (IOException | GeneralSecurityException e)
		{
			// On failure the setting is left as it was, so the check repeats on the next call.
			LOG.error(e.getMessage(), e);
			Dialogs.showError("Password Store", "Password store could not be accessed. Check Preferences - Authentication and (re)set your master password.", null, false, actionContext);
		}
	}

	final boolean isFirstRepoOpenable ()
	{
		RepositoryManager manager = this.environment.getWorkingCopy();
		// For example, with a pinned Hg repository followed by an unpinned Git one, the result is
		// true. Pinned entries are skipped.
		for (Repository4 repository : (Collection<Repository4>) manager.getRecentlyUsed())
		{
			if (!repository.isPinned())
			{
				return repository.isGit();
			}
		}

		return true;
	}

	@NotNull
	private ProjectItem createView (boolean git)
	{
		SwtThreads.checkSwtThread();

		ProjectItem view = new ToolsView(this.context, git);
		view.open();
		// Every new view may publish the demo reminder, subject to that method's own checks.
		this.showDemoReminder();
		return view;
	}

	private void showWelcome (@NotNull ProjectItem view)
	{
		RepositoryManager repositoryManager = this.environment.getWorkingCopy();
		if (this.environment.getSettings().getUserInterfaceSettings().isReopenLastUsedRepositories())
		{
			// When reopening is on and this returns repositories, they fill the view and no
			// welcome dialog appears.
			Set<Repository4> repositories = repositoryManager.drainReopenAtStartup();
			if (repositories.size() > 0)
			{
				this.showInView(repositories, view, false);
				return;
			}
		}

		// Deferred, so WelcomeTask can skip the dialog if the view has changes by the time it
		// runs.
		SwtThreads.runAsync(new WelcomeTask(this, view, repositoryManager));
	}

	private ProjectItem findViewFor (Repository4 repository, ProjectItem parent)
	{
		if (repository != null)
		{
			ProjectItem view = this.findViewContaining(repository);
			if (view != null)
			{
				return view;
			}
		}

		// Lookup order: the view already holding the repository, then the given parent if it is
		// empty, then any empty view without child shells, else null.
		if (parent != null && parent.getPanel().getRepositories().isEmpty())
		{
			return parent;
		}

		for (ProjectItem item : this.collectViews())
		{
			if (item.getPanel().getRepositories().size() > 0)
			{
				continue;
			}

			if (item.getHandle().getShells().length <= 0)
			{
				return item;
			}
		}

		return null;
	}

	private void showDemoReminder ()
	{
		if (!this.context.getUiServices().getLicense().isDemo())
		{
			return;
		}

		LicenseState reminder = this.context.getAppContext().getSettings().getLicenseState();
		if (!reminder.isUpdateDue())
		{
			return;
		}

		// The due time is reset before publishing, so views created afterwards do not publish
		// again until it is due. The notification id includes the expiry.
		reminder.resetUpdateTime();
		this.context.getNotificationRegistry().publish(new DemoReminderNotification(this, "demo-reminder-" + reminder.getExpiry(), null, "You can freely evaluate " + AppInfo.getTitle() + " until " + UiServices.dateFormat.format(reminder.getExpiry()) + ".", NotificationKind.INFO, null, true, reminder));
	}

	private ProjectItem findViewContaining (@NotNull Repository4 repository)
	{
		// collectViews returns a HashSet, so if several views held the repository, which one is
		// returned is not fixed.
		for (ProjectItem view : this.collectViews())
		{
			if (view.getPanel().getRepositories().contains(repository))
			{
				return view;
			}
		}

		return null;
	}

	private Collection<ProjectItem> collectViews ()
	{
		// Built anew from the task manager on each call, so the controller keeps no list of views
		// of its own.
		Set<ProjectItem> items = new HashSet<ProjectItem>();
		for (TaskOwner task : this.context.getRepository().getTaskManager().getTasks())
		{
			if (!(task instanceof ProjectItem))
			{
				continue;
			}
			items.add((ProjectItem) task);
		}

		return items;
	}

	// Splits an optional trailing ":<line>" from the path; the line is returned zero-based.
	@NotNull
	private Pair splitLineNumber (@NotNull String filePath)
	{
		Integer lineIdx;
		lineIdx = null;
		int colonIdx = filePath.lastIndexOf(':');
		// The colon may be neither first nor last. "C:\a.txt" splits at index 1, but "\a.txt"
		// fails to parse, so the path stays whole and the line is null.
		if (colonIdx > 0 && colonIdx < filePath.length() - 1)
		{
			String rest = filePath.substring(colonIdx + 1);

			try
			{
				int lineNumber = Integer.parseInt(rest);
				lineIdx = lineNumber - 1;
				filePath = filePath.substring(0, colonIdx);
			}
			catch (NumberFormatException ignored)
			{
			}
		}

		return new Pair(filePath, lineIdx);
	}
}
