/*
 * Holds the state the log view derives from the current tree selection and recomputes it on the
 * SWT thread when the tab, the repository tree, the ref graph, the outgoing-commit table or model
 * events change. Reload sorts the selected nodes into valid repository roots, other roots and
 * their refresher details, then derives the file and directory selections, status filter and
 * presentation from the selected tab and whether exactly one root is selected. Background events
 * go through scheduleRefresh, which posts the reload to the SWT thread; listeners are told after
 * the base reload.
 */
package norterex;

import com.miratra.core.gui.ViewSelector;
import com.miratra.core.gui.SwtThreads;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LogModel extends ProjectModel {
  final RepositoryTreeTable repository;
  private final RefGraphModel listModel;
  private final CommitMoveList branchSource;
  private final ViewSelector filterState;

  /**
   * These three sets start as immutable empty sets and are swapped for new mutable sets at the
   * start of each reload.
   */
  private Set otherChanges = Collections.emptySet();
  private Set branches = Collections.emptySet();
  private Set localChanges = Collections.emptySet();

  private ChangeCollection fileSelection = ChangeCollection.EMPTY;
  private ChangeSelection2 directorySelection = ChangeSelection2.EMPTY;

  private ViewMode statusFilter = ViewMode.NONE;
  private BranchRefs presentation = BranchRefs.EMPTY;

  /**
   * Null unless the last collectable reload happened with the outgoing tab selected.
   */
  private CommitSelection2 selectedItem;

  /**
   * Iteration runs over a snapshot, so adding a listener during a notification does not disturb
   * the loop.
   */
  private final List<LogModelListener> rootListeners = new CopyOnWriteArrayList<LogModelListener>();

  public LogModel(@NotNull RepositoryTreeTable repository, @NotNull RefGraphModel listModel, @NotNull CommitMoveList branchSource,
                  @NotNull ViewSelector filterState, @NotNull CompositeListener compositeListener) {
    super(repository);

    this.repository = repository;
    this.listModel = listModel;
    this.branchSource = branchSource;
    this.filterState = filterState;

    // Tab and repository changes reload directly; model events go through scheduleRefresh.
    filterState.addListener(new BranchRefreshListener(this));
    repository.addListener(new RepositoryChangeListener(this));
    repository.addListener(new LogReloadListener(this));
    compositeListener.addListener(new LogModelEventListener(this));
  }

  @NotNull
  public List getLogEntries() {
    return repository.getEntries();
  }

  public ChangeCollection getFileSelection() {
    return fileSelection;
  }

  public ChangeSelection2 getDirectorySelection() {
    return directorySelection;
  }

  @Override
  public void reload() {
    SwtThreads.checkSwtThread();

    // The sets are recreated before the disposed check, so on a disposed tree they end up empty
    // while the other derived fields keep their previous values, and neither the base reload nor
    // the listeners run.
    branches = new HashSet<Repository3>();
    otherChanges = new HashSet<Repository3>();
    localChanges = new HashSet<RepositoryRefresher>();

    if (repository.isDisposed()) {
      return;
    }

    Set<RepoNode> selectedItems = repository.getSelectedItems();

    boolean isCollectable = true;
    for (final RepoNode node : selectedItems) {
      TrackedItem branch = (TrackedItem) node.getInfo();
      if (branch != null) {
        RepoNode root = node.findRepoRoot();

        addBranch(branch.getFileInfo());
        localChanges.add((RepositoryRefresher) root.requireDetail());

        continue;
      }

      if (node.getFileItem() != null) {
        // the children are only collected if every child item's root has a type
        boolean isSelectedStash = true;
        for (RepoNode child : (List<RepoNode>) node.getChildren()) {
          TrackedItem reference = (TrackedItem) child.getInfo();
          if (reference == null) {
            continue;
          }

          isSelectedStash &= reference.getFileInfo().getValidity() != null;
        }

        if (isSelectedStash) {
          for (RepoNode child : (List<RepoNode>) node.getChildren()) {
            TrackedItem reference = (TrackedItem) child.getInfo();
            if (reference == null) {
              continue;
            }

            addBranch(reference.getFileInfo());
            localChanges.add((RepositoryRefresher) child.getDetail());
          }
        }

        // One child with null validity leaves all of this node's children out and makes the whole
        // selection non-collectable.
        isCollectable &= isSelectedStash;
      } else {
        // Any other node kind makes the selection non-collectable, so every derived value is reset
        // below.
        isCollectable = false;
      }
    }

    // Example: two valid roots on the files tab with three selected files give a file selection of
    // those three, showEntireHistory false, getState(false) and an empty presentation.
    if (isCollectable && branches.size() > 0) {
      String tabName = filterState.getSelectedTab();

      selectedItem = "outgoing".equals(tabName) ? branchSource.createSnapshot() : null;

      if (otherChanges.isEmpty()) {
        List changes = repository.getSelectedFiles();
        if ("files".equals(tabName) && changes.size() > 0) {
          fileSelection = new ChangeCollection(changes);
        } else if ((changes.size() == 1) && "changes".equals(tabName)) {
          fileSelection = new ChangeCollection(changes);
        } else {
          fileSelection = ChangeCollection.EMPTY;
        }

        directorySelection = "directories".equals(tabName) || "message".equals(tabName)
            ? new ChangeSelection2(selectedItems)
            : ChangeSelection2.EMPTY;

        boolean showEntireHistory = branches.size() == 1;

        // getState receives true only on the branches tab with a single root.
        statusFilter = listModel.getState("branches".equals(tabName) && showEntireHistory);
        presentation = showEntireHistory ? listModel.getSummary() : BranchRefs.EMPTY;
      } else {
        fileSelection = ChangeCollection.EMPTY;
        directorySelection = ChangeSelection2.EMPTY;
        statusFilter = ViewMode.NONE;
        presentation = BranchRefs.EMPTY;
      }
    } else {
      // otherChanges is not cleared on this path; getSingleBranch still returns null because
      // branches is empty.
      fileSelection = ChangeCollection.EMPTY;
      directorySelection = ChangeSelection2.EMPTY;
      statusFilter = ViewMode.NONE;
      presentation = BranchRefs.EMPTY;
      selectedItem = null;

      branches = Collections.emptySet();
      localChanges = Collections.emptySet();
    }
    // The base reload runs once all fields are settled, and listeners are told only after it.
    super.reload();
    for (LogModelListener listener : rootListeners) {
      listener.onRootSelected();
    }
  }

  /**
   * The listener is told after each reload, once the selected roots are known.
   */
  public void addListener(@NotNull LogModelListener listener) {
    rootListeners.add(listener);
  }

  public TrackedItem getCurrentBranch() {
    return (TrackedItem) repository.getFocusedItem();
  }

  @NotNull
  public ViewMode getStatusFilter() {
    return statusFilter;
  }

  /**
   * The local branch that the branch list of the one repository shows selected, whichever view has
   * the focus; null for none.
   */
  @Nullable
  public CommitLogEntry getSelectedBranch() {
    return getSingleBranch() != null ? listModel.getState(true).getLocalBranch() : null;
  }

  @NotNull
  public BranchRefs getPresentation() {
    return presentation;
  }

  @NotNull
  public Set getBranchSet() {
    return Collections.unmodifiableSet(branches);
  }

  @Nullable
  public Repository3 getSingleBranch() {
    // Example: branches {A} with no other roots gives A; {A} plus one other root, or two branches,
    // gives null.
    return branches.size() == 1 && otherChanges.size() <= 0 ? (Repository3) branches.iterator().next() : null;
  }

  @NotNull
  public Repository3 getRequiredBranch() {
    // Callers should first make sure exactly one valid root and no other root are selected.
    return (Repository3) Preconditions.notNull(getSingleBranch());
  }

  public Set getLocalChanges() {
    return Collections.unmodifiableSet(localChanges);
  }

  @NotNull
  public Set getOtherChanges() {
    return Collections.unmodifiableSet(otherChanges);
  }

  public CommitSelection2 getSelection() {
    return selectedItem;
  }

  public void bindListeners() {
    branchSource.getTable().addSelectionListener(new StashChangeListener(this)::stateChanged);
    listModel.addListener(new SelectionListener3(this)::valueChanged);
  }

  public boolean tryResolveSelection(String viewMode, boolean unstaged, boolean staged, boolean stashes) {
    // Precedence groups this as (unstaged or staged) with hasRefs, or stashes with a non-empty
    // stash list.
    if ((unstaged || staged) && statusFilter.hasRefs() || stashes && statusFilter.getStashes().size() > 0) {
      return true;
    }

    // Past this point the method only moves the message and returns false: unstaged prefers a
    // checked ref named Local Branches, then staged takes the first visible group name after
    // sorting.
    if (unstaged) {
      boolean hasBranches = false;
      for (final Branch branch : (Set<Branch>) listModel.getCheckedRefs()) {
        hasBranches |= "Local Branches".equals(branch.getName());
      }

      if (hasBranches) {
        listModel.showMessage("Local Branches", viewMode);
        return false;
      }
    }

    if (staged) {
      Set remotes = listModel.getVisibleGroupNames();
      if (remotes.size() > 0) {
        listModel.showMessage((String) CollectionSorter.sort(remotes).get(0), viewMode);
        return false;
      }
    }

    return false;
  }

  public void selectFirstBranch(String viewMode) {
    Set remoteRoots = listModel.getVisibleGroupNames();
    if (remoteRoots.isEmpty()) {
      return;
    }

    // Takes the first name in the set's iteration order, without sorting.
    listModel.showMessage((String) remoteRoots.iterator().next(), viewMode);
  }

  public void selectStashes(String viewMode) {
    listModel.showMessage("Stashes", viewMode);
  }

  final void scheduleRefresh() {
    // Must be called off the SWT thread; the reload is posted asynchronously.
    Preconditions.checkTrue(!SwtThreads.isSwtThread());

    SwtThreads.runAsync(new DeferredRefreshTask(this));
  }

  /**
   * Only repository roots count as branches; every other kind goes to otherChanges, which turns off
   * the single-branch results.
   */
  private void addBranch(@NotNull Repository3 branch) {
    if (branch.getValidity() == RepositoryValidity.VALID) {
      branches.add(branch);
    } else {
      otherChanges.add(branch);
    }
  }

  @Override
  public ChangeSelection2 getStore() {
    // Store and settings come from the directory and file selections of the last reload.
    return getDirectorySelection();
  }

  @Override
  public RefSource2 getSettings() {
    return getFileSelection();
  }
}
