/*
 * Drives an SWT tree of the open repositories, grouped by repository group, and one or more file
 * tables that list the entries collected for the selected tree nodes. Opening a repository creates
 * a RepoNode whose detail is a model made by the scanner, and the synchronizer listens to that
 * model; closing undoes all of this. A tree click goes to setSelection, which notifies selection
 * listeners, calls refresh to collect and filter entries into the tables, and then notifies state
 * listeners. reloadTree rebuilds the rows, notifies repository listeners and calls refresh, all
 * inside batch notifications to the activity listeners. Rows appear only once createControl has
 * built the tree.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.miratra.core.gui.SwtThreads;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The repositories tree of a project window beside the table of the selected nodes' entries. The
 * tree rows are the open repositories; the table lists what the change model keeps visible for
 * the selected rows. Selection listeners hear about a new selection, content listeners about new
 * table entries, activity listeners about the reloads in which the entries are collected again.
 */
public final class RepositoryTreeTable implements RootProvider, PathsChangeListener {
	private final Object renderer;
	/**
	 * Supplies the counts calculator that refresh uses to collect entries for each selected node.
	 */
	private final ChangeTreeModel changeModel;
	/**
	 * Cast to RepositoryManager wherever groups are read, so it must be one.
	 */
	private final Object sessionState;
	/**
	 * Cast to TreeStatusListener when repositories are opened and closed, so it must be one.
	 */
	private final Object actions;
	private final FileStatusProvider statusProvider;
	/**
	 * Selects Git behaviour: RepoEntry rows are wrapped in RepoEntryRow, and openNode skips the
	 * scanner's added call.
	 */
	private final boolean git;
	private final Object mode;

	/**
	 * A raw set kept in insertion order; elements need not be Repository4, and those that are not
	 * get no node and show as their string form.
	 */
	private final Set openRepositories = new LinkedHashSet();
	/**
	 * The tree node of each open repository: its detail is the repository's model, which the
	 * scanner fills and the synchronizer mirrors into the node's directories.
	 */
	private final Map<Object, RepoNode> nodes = new HashMap<Object, RepoNode>();
	/** The node of each group's row, as the log model and the drop handler read the rows. */
	private final Map<Object, RepoNode> groupNodes = new HashMap<Object, RepoNode>();
	/**
	 * Built on the first openNode and shared as the parent of every repository node.
	 */
	@Nullable
	private RepoNode root;
	/** The groups that the rows show, as describeGroups tells them. */
	private String shownGroups;
	/**
	 * Bound to this instance in the constructor and added as a listener to every repository model
	 * opened later.
	 */
	@NotNull
	private final ModelTreeTableSynchronizer synchronizer;
	/**
	 * The live set returned by createControl; it holds tree item data (RepoNode or plain
	 * repository objects) and is only changed in place, so that returned reference stays valid.
	 */
	private final Set selection = new LinkedHashSet();
	/**
	 * The entries left after the filter field is applied; the tables are always given copies of
	 * this list.
	 */
	private final List visibleEntries = new ArrayList();
	/**
	 * Every entry the calculator collected for the selection; the filter is never applied to it.
	 */
	private final List allEntries = new ArrayList();
	private final List<CloseListener> selectionListeners = new ArrayList<CloseListener>();
	private final List<Callback> contentListeners = new ArrayList<Callback>();
	private final List<RepositoryListener> repositoryListeners = new ArrayList<RepositoryListener>();
	private final List<StateListener> stateListeners = new ArrayList<StateListener>();
	private final List<ActivityListener> activityListeners = new ArrayList<ActivityListener>();
	/**
	 * The first table is the one that getSelectedFiles, getSelectedNode and selectFiles read or
	 * set.
	 */
	private final List<AccountTable> tables = new ArrayList<AccountTable>();
	private final List<Object> columns = new ArrayList<Object>();

	private Tree tree;
	private TreeView view;
	private ToolBar toolBar;
	private Resources filter;
	private Object layout;
	private Object revision;
	private Object eventBus;
	private Menu repositoryMenu;
	private Menu fileMenu;
	private ActionItem mainAction;
	private ActionItem removeAction;
	private ActionItem openAction;
	private ActionItem cloneAction;
	private ActionItem defaultAction;
	private ActionItem deleteAction;
	private ActionItem repositoryRemoveAction;
	private final List<ActionItem> renameActions = new ArrayList<ActionItem>();
	private RepositoryCommandMenu commandMenu;
	private SelectionProvider selectionProvider;
	/**
	 * True only while refresh collects and filters entries.
	 */
	private boolean busy;
	/** Whether the activity listeners are being told of a reload or a collection. */
	private boolean telling;
	private boolean initialized;

	/**
	 * No widgets are built here; the synchronizer is bound to this instance before any repository
	 * can be opened.
	 */
	public RepositoryTreeTable(@NotNull Object renderer, @NotNull ChangeTreeModel changeModel, Object sessionState, @NotNull Object actions,
			@NotNull FileStatusProvider statusProvider, boolean git, Object mode) {
		this.renderer = renderer;
		this.changeModel = changeModel;
		this.sessionState = sessionState;
		this.actions = actions;
		this.statusProvider = statusProvider;
		this.git = git;
		this.mode = mode;
		this.synchronizer = new ModelTreeTableSynchronizer(this);
	}

	/**
	 * Builds the tree and returns the live selection set that the tab hands out.
	 */
	@NotNull
	public Set createControl(@NotNull Composite parent) {
		// Multiple selection with full-row highlighting and both scroll bars.
		view = new TreeView(parent, SWT.MULTI | SWT.FULL_SELECTION | SWT.V_SCROLL | SWT.H_SCROLL);
		tree = view.getTree();
		tree.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// The items' data, in the order the tree reports them, become the new selection;
				// setSelection does nothing if that equals the current set.
				final Set picked = new LinkedHashSet();
				for (TreeItem item : tree.getSelection()) {
					picked.add(item.getData());
				}
				setSelection(picked);
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				// Double-click or Enter: the default action, else the open action.
				run(defaultAction != null ? defaultAction : openAction);
			}
		});
		tree.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				// Key handling goes through run, so a missing or disabled action is ignored.
				if (e.keyCode == SWT.DEL) {
					// The rows are repositories, so Delete removes them from the project.
					run(repositoryRemoveAction != null ? repositoryRemoveAction : removeAction);
				}
				else if (e.keyCode == SWT.F2 && !renameActions.isEmpty()) {
					// F2 runs only the first rename action that was added.
					run(renameActions.get(0));
				}
			}
		});
		// The filter may already exist from createToolBar; whichever of the two is built second
		// binds filter and tree.
		if (filter != null) {
			filter.bind(tree);
		}
		// Menus set before the tree existed are attached now.
		attachMenus();
		// Rows appear at once, without repository listeners or an entry refresh; initialize does
		// the first full reload.
		fillTree();
		// Returns the field itself, so callers see every later selection change.
		return selection;
	}

	@NotNull
	public Set createSelection(@NotNull Composite parent) {
		return createControl(parent);
	}

	/**
	 * Creates the tool bar above the tree; the filter field of the resources narrows the tree.
	 */
	@NotNull
	public ToolBar createToolBar(@NotNull Resources resources, Object layout, @NotNull Composite parent) {
		this.filter = resources;
		this.layout = layout;
		// Each edit of the filter field runs refresh, which collects and filters the entries
		// again.
		resources.createControl("Filter", true, 150, parent).addListener(SWT.Modify, event -> refresh());
		toolBar = new ToolBar(parent, SWT.FLAT | SWT.RIGHT);
		// Binds the filter to the tree only if the tree is already built; otherwise createControl
		// binds it.
		if (tree != null) {
			resources.bind(tree);
		}
		return toolBar;
	}

	@NotNull
	public ToolBar createTree(@NotNull Resources resources, Object layout, @NotNull Composite parent) {
		return createToolBar(resources, layout, parent);
	}

	/**
	 * The file table beside the tree: it shows the collected entries, and a new selection of its
	 * rows is a new state of the model (the selected files).
	 */
	public void addTable(@NotNull AccountTable table) {
		tables.add(table);
		// The tab adds the table with all its columns: its control is made here.
		table.build();
		// The table gets a copy of the visible entries, not the live list.
		table.setItems(new ArrayList(visibleEntries));
		// A row selection in the table notifies state listeners and then content listeners; the
		// tree selection is not touched.
		table.addSelectionListener(this::fireStateChanged);
		table.addSelectionListener(this::fireContentChanged);
		attachMenus();
	}

	/**
	 * The Mercurial page's file table, in place of any other.
	 */
	public void setTable(@NotNull AccountTable table) {
		// Earlier tables only leave this list; their widgets and the listeners added to them stay
		// as they were.
		tables.clear();
		addTable(table);
	}

	public void addTreeListener(@NotNull AccountTable table) {
		addTable(table);
	}

	public void insertColumn(int index, @NotNull Object column) {
		// An index past the end appends, so index 9 with three columns adds at position 3; a
		// negative index throws IndexOutOfBoundsException.
		columns.add(Math.min(index, columns.size()), column);
	}

	public void init() {
		initialize();
	}

	/**
	 * Shows the current content; runs once the tabs have built the controls.
	 */
	public void initialize() {
		initialized = true;
		// The first full reload: it rebuilds the rows, notifies listeners and collects entries.
		reloadTree();
	}

	public void setLayout(Object layout) {
		this.layout = layout;
	}

	public void setRevision(Object revision) {
		this.revision = revision;
		// Setting a revision collects the entries again at once.
		refresh();
	}

	public Object getMode() {
		return mode;
	}

	public Tree getControl() {
		return tree;
	}

	/** The view of the tree, for handlers such as dragging repositories onto a group. */
	public TreeView getView() {
		return view;
	}

	public boolean isDisposed() {
		// False before createControl, since there is no tree yet.
		return tree != null && tree.isDisposed();
	}

	public void dispose() {
		if (tree != null && !tree.isDisposed()) {
			tree.dispose();
		}
		if (toolBar != null && !toolBar.isDisposed()) {
			toolBar.dispose();
		}
		// Only selection and content listeners are cleared; the other listener lists stay
		// registered.
		selectionListeners.clear();
		contentListeners.clear();
	}

	/**
	 * A change of the file table's background preference repaints the table.
	 */
	@Override
	public void onChanged(Set paths) {
		// The changed paths are ignored, and the whole tree is redrawn.
		redrawTree();
	}

	public void redrawTree() {
		if (tree != null && !tree.isDisposed()) {
			tree.redraw();
		}
	}

	public boolean isBusy() {
		return busy;
	}

	// ---- listeners

	public void addSelectionListener(@NotNull CloseListener listener) {
		selectionListeners.add(listener);
	}

	public void addDragListener(@NotNull Callback listener) {
		contentListeners.add(listener);
	}

	public void addListener(@NotNull RepositoryListener listener) {
		repositoryListeners.add(listener);
	}

	public void addListener(@NotNull StateListener listener) {
		stateListeners.add(listener);
	}

	public void addListener(@NotNull EventBus eventBus) {
		this.eventBus = eventBus;
	}

	@Override
	public void addListener(ActivityListener listener) {
		activityListeners.add(listener);
	}

	@Override
	public void removeListener(ActivityListener listener) {
		activityListeners.remove(listener);
	}

	/**
	 * Whether the tree is gone (disposed), so that the refresh synchronizer applies no more changes
	 * to its nodes; the synchronizer and its runnable hold the changes back while this is true.
	 */
	@Override
	public boolean isAvailable() {
		// Before createControl the tree is null, so this returns false and changes are applied.
		return tree != null && tree.isDisposed();
	}

	// ---- repositories

	@NotNull
	public List getRepositories() {
		// Both getters return copies in open order, so callers cannot change the open set.
		return new ArrayList(openRepositories);
	}

	@NotNull
	public Set getOpenRepositories() {
		return new LinkedHashSet(openRepositories);
	}

	/**
	 * Opens the given repositories and returns those that can't be opened because their directory
	 * is gone, which the page offers to remove.
	 */
	@NotNull
	public Set openRepositories(@NotNull Set repositories) {
		final Set missing = new LinkedHashSet();
		boolean added = false;
		for (Object repository : repositories) {
			// A Repository4 whose directory no longer exists is reported instead of opened;
			// objects of other types are never reported as missing.
			if (repository instanceof Repository4 && !((Repository4) repository).getAbsoluteDirectory().isDirectory()) {
				missing.add(repository);
			}
			else if (openRepositories.add(repository)) {
				added = true;
				if (repository instanceof Repository4) {
					openNode((Repository4) repository);
				}
			}
		}
		// One reload covers the whole batch, and there is none when nothing new was opened.
		if (added) {
			reloadTree();
		}
		return missing;
	}

	/**
	 * Gives the repository its node and its model, which the scanner (the actions the tree was
	 * made with) loads and keeps refreshed.
	 */
	private void openNode(@NotNull Repository4 repository) {
		// Built once; every repository node hangs under this same root.
		if (root == null) {
			root = RepoNode.build(new RepositoryManager());
		}
		final TreeStatusListener scanner = (TreeStatusListener) actions;
		// Each repository gets its own model for its absolute directory, which is stored as the
		// node's detail.
		final FileBackedItem model = (FileBackedItem) scanner.createFor(repository.getAbsoluteDirectory());
		final RepoNode node = root.addChild(repository);
		node.setDetail(model);
		nodes.put(repository, node);
		// The synchronizer is added before the scan starts, so changes that the scan raises can
		// reach it.
		model.addListener(synchronizer);
		// The full scan from the root goes first: the refreshes that adding queues work on the
		// scanned root. The Git scanner adds the repository once that scan is done (RootScanTask);
		// the Mercurial page's registry is told here.
		scanner.updated(model);
		// Only the non-Git page calls added here; the Git scanner does it itself after the scan.
		if (!git) {
			scanner.added(model);
		}
	}

	/**
	 * The models of the open repositories (their nodes' details), which a command refreshes after
	 * it ran.
	 */
	@NotNull
	public List getModels() {
		final List models = new ArrayList();
		// Follows HashMap order, not the order in which repositories were opened.
		for (RepoNode node : nodes.values()) {
			models.add(node.requireDetail());
		}
		return models;
	}

	public void closeRepositories(@NotNull Set repositories) {
		final Set closed = new LinkedHashSet();
		for (Object repository : repositories) {
			// Only repositories that had a node get their model unhooked and their node detached;
			// the others only leave the open set.
			final RepoNode node = nodes.remove(repository);
			if (node != null) {
				final FileBackedItem model = node.requireDetail();
				model.removeListener(synchronizer);
				((TreeStatusListener) actions).removed(model);
				// The closed node and all its descendants are gathered so they also leave the
				// selection.
				collectNodes(node, closed);
				node.detach();
			}
		}
		openRepositories.removeAll(repositories);
		// The kept set is computed before reloadTree, which also drops rows that are no longer
		// shown from selection; setSelection then fires listeners only if the set differs.
		final Set kept = new LinkedHashSet(selection);
		kept.removeAll(repositories);
		kept.removeAll(closed);
		reloadTree();
		setSelection(kept);
	}

	private static void collectNodes(RepoNode node, Set into) {
		into.add(node);
		for (RepoNode child : (List<RepoNode>) node.getChildren()) {
			collectNodes(child, into);
		}
	}

	/**
	 * The Mercurial page's open: opens the given repositories and returns those whose directory is
	 * gone, which the page offers to remove (openRepositories).
	 */
	@NotNull
	public Set selectRepositories(@NotNull Set repositories) {
		return openRepositories(repositories);
	}

	/**
	 * The repositories of the selected nodes (their roots' states), as the log model collects them.
	 */
	@NotNull
	public Set getSelectedRepositories() {
		final Set repositories = new LinkedHashSet();
		for (Object node : selection) {
			// Only RepoNode rows whose info is a TrackedItem contribute, through their file info;
			// plain repository rows are skipped.
			if (node instanceof RepoNode && ((RepoNode) node).getInfo() instanceof TrackedItem) {
				repositories.add(((TrackedItem) ((RepoNode) node).getInfo()).getFileInfo());
			}
		}
		return repositories;
	}

	@NotNull
	public Set getFiles() {
		// The Mercurial page's repositories are those open in it, as the Git page's are.
		return getOpenRepositories();
	}

	public void clearSelection() {
		setSelection(Collections.emptySet());
	}

	@NotNull
	public Set getSelectedItems() {
		return new LinkedHashSet(selection);
	}

	/**
	 * The first selected entry of the table beside the tree (the entries of the selected nodes),
	 * or null.
	 */
	@Nullable
	public Object getSelectedNode() {
		// Null when no table has been added; in Git mode the entry comes back wrapped by asRow.
		return tables.isEmpty() ? null : asRow(tables.get(0).getSelectedItem());
	}

	/**
	 * A Git file entry as the staging diff panel reads the table's rows (a Mercurial window's rows
	 * are its changes themselves).
	 */
	private Object asRow(@Nullable Object entry) {
		// In Git mode each call wraps a RepoEntry in a new RepoEntryRow, so two calls return two
		// distinct wrapper objects.
		return git && entry instanceof RepoEntry ? new RepoEntryRow((RepoEntry) entry) : entry;
	}

	@NotNull
	private List asRows(@NotNull List entries) {
		final List rows = new ArrayList();
		for (Object entry : entries) {
			rows.add(asRow(entry));
		}
		return rows;
	}

	/**
	 * The item behind the first selected tree node, or null.
	 */
	@Nullable
	public ConfigurableItem getFocusedItem() {
		// The first element in selection order, which is the order the tree reported or the order
		// of the set that was given.
		final Object node = selection.isEmpty() ? null : selection.iterator().next();
		if (node instanceof RepoNode) {
			return ((RepoNode) node).getInfo();
		}
		return node instanceof ConfigurableItem ? (ConfigurableItem) node : null;
	}

	/**
	 * Sorts the selected nodes into their repositories and their groups.
	 */
	public void collectSelected(@NotNull Set<Repository4> repositories, @NotNull Set<NamedEntry> groups) {
		for (Object selected : selection) {
			if (selected instanceof RepoNode) {
				final RepoNode node = (RepoNode) selected;
				// A node with a commit item counts as a repository; otherwise a node with an item
				// counts as a group; a node with neither is skipped.
				if (node.getCommitItem() != null) {
					repositories.add(node.getCommitItem());
				} else if (node.getItem() != null) {
					groups.add(node.getItem());
				}
			} else if (selected instanceof Repository4) {
				repositories.add((Repository4) selected);
			} else if (selected instanceof NamedEntry) {
				groups.add((NamedEntry) selected);
			}
		}
	}

	@Nullable
	public RepoNode findNodeFor(@NotNull FileBackedItem item) {
		for (Object repository : nodes.values()) {
			// Searches each repository's subtree depth-first and returns the first node whose
			// detail is the item.
			if (repository instanceof RepoNode) {
				final RepoNode found = findNodeFor((RepoNode) repository, item);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static RepoNode findNodeFor(RepoNode node, FileBackedItem item) {
		// Compares by identity, so an equal but distinct model object is not found.
		if (node.getDetail() == item) {
			return node;
		}
		for (RepoNode child : (List<RepoNode>) node.getChildren()) {
			final RepoNode found = findNodeFor(child, item);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	// ---- entries

	/**
	 * The selected rows of the file table.
	 */
	@NotNull
	public List getAllRows() {
		return asRows(getSelectedFiles());
	}

	/**
	 * All entries the change model shows for the selected nodes (the file table's rows).
	 */
	@NotNull
	public List getAllItems() {
		return asRows(visibleEntries);
	}

	@NotNull
	public List getEntries() {
		return getModels();
	}

	/**
	 * The selected entries of the file table.
	 */
	@NotNull
	public List getSelectedFiles() {
		// Returns a new empty list when no table exists.
		return tables.isEmpty() ? new ArrayList() : tables.get(0).getSelectedItems();
	}

	/**
	 * Selects the file table's entries that the filter takes, as a user's selection (Select
	 * Committable Files).
	 */
	public void selectFiles(@NotNull EntryFilter filter) {
		final List picked = new ArrayList();
		for (Object entry : visibleEntries) {
			// Only RepoEntry entries can be picked; the filter is given the index entry, the
			// worktree info and the worktree kind.
			if (entry instanceof RepoEntry && filter.accepts(((RepoEntry) entry).getIndexEntry(), ((RepoEntry) entry).getWorktreeInfo(), ((RepoEntry) entry).getWorktreeKind())) {
				picked.add(entry);
			}
		}
		// Only the first table's selection is set.
		if (!tables.isEmpty()) {
			tables.get(0).setSelectedItems(picked);
		}
	}

	/**
	 * Selects the entry in the file table, as stepping to the next or previous changed file does;
	 * the Changes pane then shows it.
	 */
	public void removeItem(@NotNull Object item) {
		// A RepoEntryRow wrapper is unwrapped so the tables are given the entry they actually
		// hold.
		item = item instanceof RepoEntryRow ? ((RepoEntryRow) item).getEntry() : item;
		for (AccountTable table : tables) {
			table.setSelectedItems(Collections.singletonList(item));
		}
		// Listeners are notified here directly, after every table has the item selected.
		fireStateChanged();
		fireContentChanged();
	}

	/**
	 * Collects the entries again for the current selection.
	 */
	public void refresh() {
		// The busy flag and the activity start are set before the lists are cleared, and the
		// finally block resets both even if collection throws.
		busy = true;
		tellActivity(false, true);
		try {
			visibleEntries.clear();
			allEntries.clear();
			final CountsCalculator calculator = changeModel.createStatsCalculator();
			// Only RepoNode items are counted; plain repository rows add no entries.
			for (Object node : selection) {
				if (node instanceof RepoNode) {
					calculator.computeCounts(node, visibleEntries, allEntries);
				}
			}
			// The filter field keeps the files whose name holds its text, ignoring case, or, with
			// wildcards (Edit > Filter Files), whose name its patterns match.
			final String pattern = filter == null || filter.getControl().isDisposed() ? "" : ((Text) filter.getControl()).getText().trim();
			// A missing or disposed filter control gives an empty pattern, which every name
			// contains, so nothing is removed. Otherwise a '*' or '?' switches to pattern
			// matching, so "*.java" keeps only matching names, while "main" keeps names that
			// contain "main" in any case.
			if (pattern.indexOf('*') >= 0 || pattern.indexOf('?') >= 0) {
				final PatternMatcher matcher = new PatternMatcher(com.miratra.core.gui.PatternText.normalize(pattern), ',');
				visibleEntries.removeIf(entry -> !matcher.matches(((NodeData) entry).getName()));
			}
			else {
				visibleEntries.removeIf(entry -> !((NodeData) entry).getName().toLowerCase().contains(pattern.toLowerCase()));
			}
		}
		finally {
			busy = false;
			tellActivity(false, false);
		}
		for (AccountTable table : tables) {
			// A file stays selected when it is collected again, whatever its new state (the
			// staging panel tells a status change of the selected file from a new selection).
			final Set selectedIds = new HashSet();
			// The ids of the selected rows are saved before setItems replaces the rows, and
			// entries with those ids are selected again among the new ones.
			for (Object entry : table.getSelectedItems()) {
				selectedIds.add(((NodeData) entry).getId());
			}
			table.setItems(new ArrayList(visibleEntries));
			// With no earlier selection, setSelectedItems is not called at all.
			if (!selectedIds.isEmpty()) {
				final List kept = new ArrayList();
				for (Object entry : visibleEntries) {
					if (selectedIds.contains(((NodeData) entry).getId())) {
						kept.add(entry);
					}
				}
				table.setSelectedItems(kept);
			}
		}
		// Content listeners fire once, after every table has been updated.
		fireContentChanged();
	}

	/**
	 * Rebuilds the tree rows from the open repositories and collects the entries again.
	 */
	public void reloadTree() {
		// Order: batch start, rows rebuilt, repository listeners, state listeners, refresh (whose
		// activity start and end are sent inside the batch), then batch end.
		tellActivity(true, true);
		fillTree();
		// Iterates a copy, so a listener may add or remove listeners while being notified.
		for (RepositoryListener listener : new ArrayList<RepositoryListener>(repositoryListeners)) {
			listener.repositoryChanged();
		}
		fireStateChanged();
		refresh();
		tellActivity(true, false);
	}

	/**
	 * Tells the activity listeners that a reload (batch) or a collection of the entries (activity)
	 * starts or ends. A reload that they run meanwhile, as the refresh synchronizer does when the
	 * last batch ends and it applies its changes, tells them nothing, or each such reload would run
	 * the synchronizer again.
	 */
	private void tellActivity(boolean batch, boolean started) {
		// A call made while listeners are being notified returns at once, so a listener that
		// starts a reload causes no nested start or end calls.
		if (telling) {
			return;
		}
		telling = true;
		try {
			for (ActivityListener listener : new ArrayList<ActivityListener>(activityListeners)) {
				if (batch) {
					if (started) {
						listener.batchStarted();
					}
					else {
						listener.batchFinished();
					}
				}
				else if (started) {
					listener.activityStarted();
				}
				else {
					listener.activityFinished();
				}
			}
		}
		finally {
			telling = false;
		}
	}

	private void fillTree() {
		// Without a live tree no rows are built, and selection is left untouched.
		if (tree == null || tree.isDisposed()) {
			return;
		}
		// The rows are made again: those expanded (a repository's, its submodules') stay expanded.
		final Set expanded = new LinkedHashSet();
		// Expanded rows are recorded by their data before removeAll, so expansion can be restored
		// on the new widgets.
		collectExpanded(tree.getItems(), expanded);
		tree.removeAll();
		final List<TreeItem> selected = new ArrayList<TreeItem>();
		// The open repositories of no group, then the program's groups (by name) with theirs.
		final RepositoryManager manager = (RepositoryManager) sessionState;
		final List<RepositoryGroup> groups = new ArrayList<RepositoryGroup>();
		// Null groups are skipped; every other group must be a RepositoryGroup.
		for (Object group : manager.getGroups()) {
			if (group != null) {
				groups.add((RepositoryGroup) group);
			}
		}
		// The compareTo ordering is case-sensitive, so a group named "Beta" sorts before one named
		// "alpha".
		groups.sort((first, second) -> first.getName().compareTo(second.getName()));
		// Remembered so that updateLabels can tell when the set of groups or the repository
		// memberships have changed.
		shownGroups = describeGroups();
		// Repositories in no group come first, at the top level.
		fillItems(null, null, manager, selected);
		for (RepositoryGroup group : groups) {
			final TreeItem item = new TreeItem(tree, SWT.NONE);
			// Group nodes are cached per group and reused across reloads; each is created under
			// its own newly built root.
			fillItem(item, groupNodes.computeIfAbsent(group, key -> RepoNode.build(new RepositoryManager()).addChild(group)));
			collectSelected(item, selected);
			fillItems(item, group, manager, selected);
			// Group rows are always expanded, whatever their earlier state.
			item.setExpanded(true);
		}
		for (Object node : expanded) {
			// setExpanded works by data, so rows whose data returns after the rebuild are expanded
			// again.
			view.setExpanded(node, true);
		}
		// The tree selection is restored to the items whose data was selected before.
		tree.setSelection(selected.toArray(new TreeItem[0]));
		// A selected node that the refresh dropped (a submodule deinitialized) is no longer selected.
		final Set shown = new HashSet();
		for (TreeItem item : selected) {
			shown.add(item.getData());
		}
		// Items no longer shown leave selection here without any listener being notified.
		selection.retainAll(shown);
	}

	/** The rows of the open repositories in the group (null: in none), under the parent item or at the top. */
	private void fillItems(@Nullable TreeItem parent, @Nullable RepositoryGroup group, @NotNull RepositoryManager manager, @NotNull List<TreeItem> selected) {
		for (Object repository : openRepositories) {
			// A repository belongs here when its group is this exact object; objects that are not
			// Repository4 count as being in no group (null).
			if ((repository instanceof Repository4 ? manager.getGroup((Repository4) repository) : null) == group) {
				final TreeItem item = parent != null ? new TreeItem(parent, SWT.NONE) : new TreeItem(tree, SWT.NONE);
				// Repositories with a node show that node and its subtree; the others show their
				// own string form.
				fillItem(item, nodes.containsKey(repository) ? nodes.get(repository) : repository);
				collectSelected(item, selected);
			}
		}
	}

	/** The groups and the groups of the open repositories, as the rows show them. */
	@NotNull
	private String describeGroups() {
		final RepositoryManager manager = (RepositoryManager) sessionState;
		// Sorted group texts are followed by each open repository's group, so adding a group or
		// moving a repository changes the text; with groups A and B, one repository in no group
		// and one in A, it reads "[A, B]nullA".
		final StringBuilder text = new StringBuilder(String.valueOf(new java.util.TreeSet(manager.getGroups().stream().map(String::valueOf).toList())));
		for (Object repository : openRepositories) {
			text.append(repository instanceof Repository4 ? manager.getGroup((Repository4) repository) : null);
		}
		return text.toString();
	}

	/**
	 * Shows the rows' names as they are now (after a rename), on the display thread; the rows are
	 * made again where a group was added or a repository moved to another.
	 */
	public void updateLabels() {
		SwtThreads.runInSwtThread(() -> {
			// A changed group description triggers a full reload; otherwise only the labels are
			// rewritten, recursively, with no rebuild.
			if (tree != null && !tree.isDisposed() && !describeGroups().equals(shownGroups)) {
				reloadTree();
			}
			else if (tree != null && !tree.isDisposed()) {
				for (TreeItem item : tree.getItems()) {
					updateLabel(item);
				}
			}
		});
	}

	private static void updateLabel(@NotNull TreeItem item) {
		final Object data = item.getData();
		// RepoNode rows take their display name; all other rows take their string form.
		item.setText(data instanceof RepoNode ? ((RepoNode) data).displayName() : String.valueOf(data));
		for (TreeItem child : item.getItems()) {
			updateLabel(child);
		}
	}

	private void collectSelected(@NotNull TreeItem item, @NotNull List<TreeItem> selected) {
		// Matches by equality of the item data and descends into every child row.
		if (selection.contains(item.getData())) {
			selected.add(item);
		}
		for (TreeItem child : item.getItems()) {
			collectSelected(child, selected);
		}
	}

	private static void collectExpanded(@NotNull TreeItem[] items, @NotNull Set expanded) {
		for (TreeItem item : items) {
			if (item.getExpanded()) {
				expanded.add(item.getData());
			}
			collectExpanded(item.getItems(), expanded);
		}
	}

	private static void fillItem(TreeItem item, Object data) {
		item.setData(data);
		if (data instanceof RepoNode) {
			final RepoNode node = (RepoNode) data;
			item.setText(node.displayName());
			for (Object child : node.getChildren()) {
				// Child rows are built recursively from the node's children, so the whole subtree
				// exists at once.
				fillItem(new TreeItem(item, SWT.NONE), child);
			}
		}
		else {
			item.setText(String.valueOf(data));
		}
	}

	private void setSelection(@NotNull Collection picked) {
		// Same size and containing every picked item means the same set, so nothing fires;
		// re-clicking the row that is already selected is an example.
		if (selection.size() == picked.size() && selection.containsAll(picked)) {
			return;
		}
		// Order: selection replaced, selection listeners notified, entries collected again, then
		// state listeners notified.
		selection.clear();
		selection.addAll(picked);
		for (CloseListener listener : new ArrayList<CloseListener>(selectionListeners)) {
			listener.changed();
		}
		refresh();
		fireStateChanged();
	}

	private void fireStateChanged() {
		for (StateListener listener : new ArrayList<StateListener>(stateListeners)) {
			listener.stateChanged();
		}
	}

	private void fireContentChanged() {
		for (Callback listener : new ArrayList<Callback>(contentListeners)) {
			listener.run();
		}
	}

	// ---- actions and menus

	private static void run(@Nullable ActionItem action) {
		// A null or disabled action is ignored without any message.
		if (action != null && action.isEnabled()) {
			action.execute();
		}
	}

	public void setPopupMenus(Menu repositoryMenu, Menu fileMenu) {
		this.repositoryMenu = repositoryMenu;
		this.fileMenu = fileMenu;
		attachMenus();
	}

	/**
	 * The repository menu pops up on the tree's rows, the file menu on the file tables.
	 */
	private void attachMenus() {
		// Called from both the menu setters and the widget builders, so the menus attach whichever
		// side comes first.
		if (tree != null && !tree.isDisposed() && repositoryMenu != null) {
			tree.setMenu(repositoryMenu);
		}
		// The file menu goes on every table in the list, and addTable calls this again for each
		// table added later.
		if (fileMenu != null) {
			for (AccountTable table : tables) {
				table.setContextMenu(fileMenu);
			}
		}
	}

	public void setMenuHandlers(Menu repositoryMenu, Menu fileMenu) {
		setPopupMenus(repositoryMenu, fileMenu);
	}

	public void setMainAction(ActionItem action) {
		this.mainAction = action;
	}

	public void setKeyActions(ActionItem removeAction, ActionItem openAction) {
		this.removeAction = removeAction;
		this.openAction = openAction;
	}

	public void setOpenAction(ActionItem action) {
		this.cloneAction = action;
	}

	public void setDefaultAction(ActionItem action) {
		this.defaultAction = action;
	}

	/**
	 * Selects the directory that holds the file (Edit > Select Directory), as a click on it does:
	 * the node of the file's repository, then the nodes of its directories by their names.
	 */
	public void selectDirectory(@NotNull java.io.File file) {
		// Without a live tree the loop body never runs and nothing is selected.
		for (TreeItem item : tree == null || tree.isDisposed() ? new TreeItem[0] : tree.getItems()) {
			final Repository4 repository = item.getData() instanceof RepoNode ? ((RepoNode) item.getData()).getCommitItem() : null;
			// Relativizes from the repository directory to the file's parent: /w/app with
			// /w/app/src/x/F.java gives src/x, and a file outside the repository gives a path
			// starting with "..", which is skipped.
			final java.nio.file.Path relative = repository == null ? null
				: repository.getAbsoluteDirectory().toPath().relativize(file.getParentFile().toPath());
			if (relative == null || relative.startsWith("..")) {
				continue;
			}
			TreeItem target = item;
			// Each segment descends to the first child whose label equals it; a segment with no
			// match leaves the target where it is, so the deepest matching row gets selected.
			for (java.nio.file.Path name : relative) {
				for (TreeItem child : target.getItems()) {
					if (child.getText().equals(name.toString())) {
						target.setExpanded(true);
						target = child;
						break;
					}
				}
			}
			// Both the widget and the internal selection are set, because setting an SWT tree's
			// selection in code fires no selection event.
			tree.setSelection(target);
			setSelection(Collections.singleton(target.getData()));
			// Stops at the first repository row that contains the file.
			return;
		}
	}

	/** Moves the focus to the filter field (Edit > Filter Files). */
	public void focusFilter() {
		if (filter != null) {
			filter.focus();
		}
	}

	/** Run on a double click or Enter on a row of the file tables. */
	public void setFileDefaultAction(@NotNull ActionItem action) {
		// Applies only to the tables added so far.
		for (AccountTable table : tables) {
			table.setDefaultAction(action);
		}
	}

	public void setDeleteActions(ActionItem deleteAction, ActionItem repositoryRemoveAction) {
		this.deleteAction = deleteAction;
		this.repositoryRemoveAction = repositoryRemoveAction;
	}

	public void addAction(ActionItem action) {
		// Order matters, because F2 runs only the first action added.
		renameActions.add(action);
	}

	public void setCommandMenu(@NotNull RepositoryCommandMenu commandMenu) {
		this.commandMenu = commandMenu;
	}

	public void setSelectionProvider(@NotNull SelectionProvider selectionProvider) {
		this.selectionProvider = selectionProvider;
	}
}
