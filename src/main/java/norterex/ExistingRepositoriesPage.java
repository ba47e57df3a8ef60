/*
 * Finds Git and Mercurial repositories under a few starting directories and lets the user choose
 * which to register. The constructor seeds the search roots and the directories to skip.
 * createControl builds the path field, the search button and the result table, then hands
 * searchRunnable to the wizard. searchDirectory recurses to a fixed depth and hands every hit to
 * the SWT thread through CacheUpdater. assignRepositories later registers the chosen entries with
 * a RepositoryManager. searchCancelled is shared by the running search and by stopSearch and
 * finishSearch.
 */
package norterex;

import com.miratra.core.gui.SwtThreads;
import com.miratra.core.gui.ActionStrip;
import com.miratra.core.gui.WindowSupport;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Setup page which searches directories for existing Git and Mercurial repositories.
 */
final class ExistingRepositoriesPage extends WizardPage {

	private static final Logger2 LOG = LoggerFactory.getLogger("setup.repository.search");
	/**
	 * Holds FileEntry objects; findRepository and assignRepositories cast its elements to that
	 * type.
	 */
	final List repositories = new ArrayList();
	/**
	 * Only entries that are also in repositories count; assignRepositories keeps the intersection.
	 */
	final Set selectedRepositories = new HashSet();
	/**
	 * Matched with File.equals, which compares path names as written, not canonical paths, so an
	 * entry must be spelled like the child File that listChildren returns.
	 */
	private final Set ignoredDirectories = new HashSet();

	final Config2 wizard;
	/**
	 * Created in the constructor and refreshed whenever the path field changes.
	 */
	final ActionItem searchAction;
	private final Runnable searchRunnable;
	PathField pathEditor;
	AccountTable pathTable;
	/**
	 * Set to stop a running search, both by the stop and finish calls and when a CancelToken
	 * reports cancellation; searchRunnable resets it at start.
	 */
	transient boolean searchCancelled;

	/**
	 * Creates the page. Seeds the initial search roots (home directory and -- on Windows -- every
	 * local drive root) and the set of directories to ignore during traversal.
	 */
	public ExistingRepositoriesPage(final GitSetupWizard setupWizard, final Config2 wizard) {
		super("Existing Repositories", checkWizard(setupWizard));

		this.wizard = wizard;
		searchAction = createSearchAction();
		List list = new ArrayList();
		// The home directory is always the first search root.
		list.add(new File(ConfigReader.homeDir));
		// On Windows every local drive root is added as a root, and its $Recycle.Bin is skipped.
		if (Platform.isWindows()) {
			for (File root : File.listRoots()) {
				if (FileLocation.isLocalDrive(root)) {
					list.add(root);
					ignoredDirectories.add(new File(root, "$Recycle.Bin"));
				}
			}

			// Each variable that is set adds its directory to the skip set; unset ones are
			// ignored.
			String[] systemVariables = new String[]{"ALLUSERSPROFILE", "ProgramData", "ProgramFiles", "ProgramFiles(x86)", "SystemRoot", "TEMP", "TMP", "windir"};
			for (String env : systemVariables) {
				String value = System.getenv(env);
				if (value != null) {
					ignoredDirectories.add(new File(value));
				}
			}
		} else if (Platform.isMac()) {
			// On macOS the Library folder in the home directory is skipped.
			ignoredDirectories.add(new File(ConfigReader.homeDir, "Library"));
		}

		// Wraps the search over each directory in the list; stops early when the cancellation flag is set.
		searchRunnable = new Runnable() {
			final List directories;
			final ExistingRepositoriesPage owner;

			{
				this.owner = ExistingRepositoriesPage.this;
				this.directories = list;
			}

			@Override
			public void run() {
				// Cleared first so that a stop from an earlier run does not end this one at once.
				owner.searchCancelled = false;
				for (File directory : (List<File>) directories) {
					if (owner.searchCancelled) {
						break;
					}

					// No sink output and no token, so only searchCancelled can stop this run.
					// Depth 3 means the root is level 3, its children 2, grandchildren 1, and
					// great-grandchildren 0, which are checked but not entered.
					owner.searchDirectory(directory, TextSink.NONE, CancelToken.NONE, 3);
				}

			}
		};
	}

	/**
	 * The null check runs before the super call, which hands the wizard on.
	 */
	private static GitSetupWizard checkWizard(final GitSetupWizard setupWizard) {
		if (setupWizard == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
		}
		return setupWizard;
	}

	@Override
	public String getDescription() {
		return "If you already have existing Git or Mercurial repositories, select in what directory they are located, so " + AppInfo.getTitle() + " can find them.";
	}

	/**
	 * Builds the panel control: a {@link PathField} with a search-directory text field and a
	 * "Search" action, plus a table of discovered repositories.
	 */
	@Override
	public Control createControl(final Composite parent) {
		if (parent == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
		} else {
			Composite content = WindowSupport.createComposite(parent);
			// The text field gets the focus so the user can type a search path right away.
			pathEditor = PathField.create("Search In", true, "Specify the path where repositories should be searched.", ((GitSetupWizard) getWizard()).getActionContext(), content);
			((TextField) pathEditor.getTextField()).setFocus();
			Button button = MenuItemFactory.createButton(searchAction, content);
			createPathControls(content);
			// Each edit of the path field re-evaluates whether the search action is enabled.
			pathEditor.addListener(new CommandListener() {
				@Override
				public void onCommand(final CommandEvent event) {
					if (event == null) {
						throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
					} else {
						searchAction.update();
					}
				}
			});
			// Sets the action's initial state before any edit happens.
			searchAction.update();
			AccountFilter filter = AccountFilter.create();
			pathEditor.addFilter(filter);
			filter.add(button);
			filter.apply();
			GridLayoutHelper layoutManager = GridLayoutHelper.create(content);
			layoutManager.nextRow();
			layoutManager.spacer();
			layoutManager.separator();
			layoutManager.spacer();
			layoutManager.nextRow();
			layoutManager.fillRow();
			layoutManager.nextRow();
			layoutManager.place(Translator.createLabel("Found repository (selected ones will be remembered)", content), layoutManager.getRow(), 0, 1, 7, false, true, false, false);
			layoutManager.endRow();
			layoutManager.place(pathTable.getControl(), layoutManager.getNextRow(), 0, 1, 7);
			layoutManager.endRow();
			int row = layoutManager.getRow();
			layoutManager.place(pathEditor.getTextField(), row, 0);
			layoutManager.place(pathEditor.getBrowseButton(), row, 4);
			layoutManager.place(button, row, 6, false, false, false, true);
			layoutManager.endRow();
			// The initial search over the seeded roots starts as soon as the controls exist.
			wizard.execute(searchRunnable);
			if (content == null) {
				throw new IllegalStateException(String.format("@NotNull method must not return null"));
			} else {
				return content;
			}
		}
	}

	/**
	 * Setting the flag first lets both the root loop and the recursion stop at their next check.
	 */
	@Override
	public void stopSearch() {
		searchCancelled = true;
		super.stopSearch();
	}

	/**
	 * Ends the search the same way as stopSearch before delegating.
	 */
	@Override
	public void finishSearch() {
		searchCancelled = true;
		super.finishSearch();
	}

	/**
	 * Registers the selected repositories (ordered by last change) with the given manager.
	 * Repositories the manager already knows are reused; the others are named after their last
	 * path segment, adding one more parent directory per round (up to two) while names collide.
	 * The newly added repositories are finally marked as recently used.
	 */
	public void assignRepositories(final RepositoryManager manager) {
		// Copying the list and keeping only selected entries preserves the discovery order before
		// sorting.
		List repos = new ArrayList(this.repositories);
		repos.retainAll(this.selectedRepositories);
		// Ascending by lastModified, so the oldest change comes first.
		Collections.sort(repos, new Comparator() {
			public int compareLastModified(final FileEntry f1, final FileEntry f2) {
				return ObjectUtil.compare(f1.lastModified, f2.lastModified);
			}

			@Override
			public int compare(final Object o1, final Object o2) {
				return this.compareLastModified((FileEntry) o1, (FileEntry) o2);
			}
		});
		Map repoRefs = new HashMap();
		Iterator i = repos.iterator();

		// Repositories the manager already knows are mapped to its object and removed from repos.
		// This keeps them out of naming and out of the final marking loop.
		while (i.hasNext()) {
			FileEntry repo = (FileEntry) i.next();
			Repository4 localRepo = manager.findRepository(repo.file);
			if (localRepo != null) {
				repoRefs.put(repo, localRepo);
				i.remove();
			}
		}

		// Round 0 names by the last path segment, round 1 adds one parent, round 2 adds two.
		for (int pathLevelsAllowed = 0; pathLevelsAllowed <= 2; ++pathLevelsAllowed) {
			Map names = new HashMap();

			for (FileEntry repo : (List<FileEntry>) repos) {
				// Skips repositories already named in an earlier round.
				if (repoRefs.get(repo) != null) {
					continue;
				}

				// Forward slashes on every platform make the separator search below uniform.
				String path = FileUtil.normalizePath(repo.file.getAbsolutePath()).replace(File.separatorChar, '/');

				// 47 is the character code of '/'. A leading slash alone (pos 0) leaves no parent
				// to add.
				int pos = path.lastIndexOf(47);
				// Walks pos back one separator per allowed level, stopping at the start of the
				// path. Example: "/home/u/work/app" with one level moves pos from 12 to 7, so
				// substring gives "work/app".
				if (pos > 0) {
					for (int level = 0; level < pathLevelsAllowed; level++) {
						int parentPos = path.lastIndexOf(47, pos - 1);
						if (parentPos < 0) {
							break;
						}
						pos = parentPos;
					}
				}

				String displayName;
				// With no slash at all the whole path is the name.
				if (pos >= 0) {
					displayName = path.substring(pos + 1);
				} else {
					displayName = path;
				}

				// "work/app" becomes "work - app".
				displayName = Strings.replace(displayName, "/", " - ");
				List nameList = (List) names.get(displayName);
				if (nameList == null) {
					nameList = new ArrayList();
					names.put(displayName, nameList);
				}
				nameList.add(repo);
			}

			Iterator iter = names.entrySet().iterator();

			while (iter.hasNext()) {
				Map.Entry entry = (Map.Entry) iter.next();
				String displayName = (String) entry.getKey();
				List namedRepos = (List) entry.getValue();
				// In rounds 0 and 1 a name shared by two or more repositories is left for the next
				// round. In round 2 every remaining group is added, so equal names are possible
				// there.
				if (pathLevelsAllowed < 2 && namedRepos.size() > 1) {
					continue;
				}

				// Removing a group once it is added means an empty map signals that every
				// repository got a name.
				iter.remove();
				Iterator repoIterator = namedRepos.iterator();

				while (repoIterator.hasNext()) {
					FileEntry repo = (FileEntry) repoIterator.next();
					Repository4 localRepo = manager.addRepository(displayName, repo.file, repo.bare);
					repoRefs.put(repo, localRepo);
				}
			}

			// Ends early once a round leaves no repository unnamed.
			if (names.isEmpty()) {
				break;
			}
		}

		// Marks each newly added repository with its own call, in ascending last-change order.
		i = repos.iterator();

		while (i.hasNext()) {
			FileEntry repo = (FileEntry) i.next();
			Repository4 localRepo = (Repository4) repoRefs.get(repo);
			if (localRepo != null) {
				manager.markRecentlyUsed(Collections.singleton(localRepo));
			}
		}

	}

	/**
	 * The table shows the FileEntry list through a SelectionSetModel. Its three toolbar actions
	 * are added both to the table and to a footer row of buttons.
	 */
	private void createPathControls(final Composite parent) {
		pathTable = new AccountTable(false, parent);
		SelectionSetModel model = new SelectionSetModel(this);
		pathTable.setModel(model);
		pathTable.addLabelProvider(new FileLabelProvider(this, "Path"));
		pathTable.setSortable(false);
		pathTable.setSize(7, 200);
		ActionStrip columns = model.createToolbar(pathTable);
		LayoutBuilder binder = new LayoutBuilder(pathTable.getControl().getShell());
		this.bindButton(columns.getFirst(), binder);
		this.bindButton(columns.getSecond(), binder);
		this.bindButton(columns.getThird(), binder);
		pathTable.setFooter(binder.build());
	}

	/**
	 * The same action is reachable from the table and from the footer button.
	 */
	private void bindButton(final ActionItem action, final LayoutBuilder binder) {
		pathTable.addAction(action);
		binder.addButton(action, Icons.ACTION);
	}

	private ActionItem createSearchAction() {
		return new RepositorySearchAction(this, "Start Search");
	}

	/**
	 * Logs and reports each directory to the sink, then stops descending as soon as a directory is
	 * a repository or the level reaches 0.
	 */
	final void searchDirectory(final File dir, final TextSink sink, final CancelToken token, final int level) {
		LOG.info("Searching in " + dir);
		sink.log(Messages.get("Checking " + dir.getAbsolutePath()));
		// Git is checked before Mercurial. The flag is true for Git and false for Mercurial, and
		// it goes into Repository4.lastChangeTime and the FileEntry.
		if (LocalRepository2.hasDotGitDir(dir)) {
			this.addRepository(dir, true);
		} else if (Repository5.hasHgDirectory(dir)) {
			this.addRepository(dir, false);
		} else {
			// A negative level never reaches 0 through the decrement below, so it searches without
			// a depth limit.
			if (level == 0) {
				return;
			}

			// Only directories are visited; plain files are ignored silently.
			for (File file : (List<File>) FileUtil.listChildren(dir)) {
				if (file.isDirectory()) {
					if (ignoredDirectories.contains(file)) {
						LOG.info("Ignoring " + file);
					} else {
						String name = file.getName();
						// Names starting with a dot or ending with a tilde, and hidden
						// directories, are skipped and logged.
						if (!name.startsWith(".") && !name.endsWith("~") && !file.isHidden()) {
							this.searchDirectory(file, sink, token, level > 0 ? level - 1 : level);
							// Checked after every child, so a stop takes effect within the current
							// directory.
							if (searchCancelled) {
								return;
							}

							// A token cancellation is copied into the flag so that every outer
							// level of the recursion also unwinds.
							if (token.isCancelled()) {
								searchCancelled = true;
								return;
							}
						} else {
							LOG.info("Ignoring " + file);
						}
					}
				}
			}

		}
	}

	/**
	 * A directory whose canonical path cannot be resolved is logged and skipped. Otherwise the
	 * last-change time is computed on the search thread and the entry goes to CacheUpdater on the
	 * SWT thread.
	 */
	private void addRepository(final File gitDir, final boolean local) {
		File canonicalDir;
		try {
			canonicalDir = gitDir.getCanonicalFile();
		} catch (IOException e) {
			LOG.warn("Ignoring " + gitDir, e);
			return;
		}

		long lastModified = Repository4.lastChangeTime(gitDir, local);
		FileEntry entry = new FileEntry(gitDir, canonicalDir, local, lastModified);
		SwtThreads.runInSwtThread(new CacheUpdater(this, entry));
	}

	/**
	 * Linear search by gitDir using ObjectUtil.equal; returns null when no entry matches.
	 */
	FileEntry findRepository(final File gitDir) {
		for (FileEntry e : (List<FileEntry>) repositories) {
			if (ObjectUtil.equal(e.gitDir, gitDir)) {
				return e;
			}
		}

		return null;
	}

	/**
	 * Fewer path separators sort first, and backslashes count as slashes; ties go to the shorter
	 * display name. Example: "x" sorts before "a/b" because it has 0 separators against 1.
	 */
	int compareRepositories(final FileEntry r1, final FileEntry r2) {
		int slashCount1 = Strings.count((CharSequence) r1.displayName.replace("\\", "/"), '/');
		int slashCount2 = Strings.count((CharSequence) r2.displayName.replace("\\", "/"), '/');
		return slashCount1 != slashCount2 ? ObjectUtil.compare(slashCount1, slashCount2) : ObjectUtil.compare(r1.displayName.length(), r2.displayName.length());
	}
}
