/*
 * Presenter model for the changes view. From the tree table's selection and the active view mode,
 * it derives the selected items, the selected repositories and per-mode snapshots. The constructor
 * subscribes reload triggers to the mode selector, the tree table and the composite listener, then
 * reloads once. reload must run on the SWT thread, and refreshAsync is the entry point from other
 * threads. Getters return whatever the last reload computed.
 */
package norterex;

import com.miratra.core.gui.SwtThreads;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import org.jetbrains.annotations.NotNull;

public final class ChangesPresenter extends ProjectModel {
    /**
     * These are the modes in which a tree table with exactly one row still fills the file list;
     * the set holds only "changes".
     */
    private static final Set changeKeys = Collections.unmodifiableSet(CollectionSorter.toSet("changes"));

    final RepositoryTreeTable treeTable;
    private final BranchTreeView settings;
    private final MoveCommitSupport outgoingSource;
    private final com.miratra.core.gui.ViewSelector modeSelector;

    private Set otherItems = Collections.emptySet();
    /**
     * These sets are replaced with fresh mutable sets at the start of each reload, and with empty
     * immutable sets when the selection turns out invalid.
     */
    private Set selectedItems = Collections.emptySet();
    private Set selectedRepositories = Collections.emptySet();
    private ChangeSet fileList;
    private ChangeSelection directoryList = ChangeSelection.EMPTY;
    private RepoStatus branchState = RepoStatus.EMPTY;
    private LogEntryList viewState = LogEntryList.EMPTY;
    /**
     * Stays null unless the outgoing view was active at the last valid reload.
     */
    private CommitSelection outgoingState;

    public ChangesPresenter(@NotNull RepositoryTreeTable treeTable, @NotNull BranchTreeView settings, @NotNull MoveCommitSupport outgoingSource, @NotNull com.miratra.core.gui.ViewSelector modeSelector, @NotNull CompositeListener listener) {
        super(treeTable);
        this.treeTable = treeTable;
        this.settings = settings;
        this.outgoingSource = outgoingSource;
        this.modeSelector = modeSelector;
        modeSelector.addListener(new ActiveViewRefreshListener(this));
        treeTable.addSelectionListener(new ChangesRefreshOnChange(this));
        treeTable.addDragListener(new ChangesUpdateListener(this));
        listener.addListener(new ChangesSelectionListener(this));
        reload();
    }

    @Override
    public void reload() {
        // Fails off the SWT thread, so background callers must go through refreshAsync instead.
        SwtThreads.checkSwtThread();
        selectedItems = new HashSet();
        otherItems = new HashSet();
        selectedRepositories = new HashSet();
        boolean valid = true;
        Set selection = treeTable.getSelectedItems();
        for (Iterator iterator = selection.iterator(); iterator.hasNext();) {
            RepoNode node = (RepoNode) iterator.next();
            // A node with info is a repository row: its working copy is sorted by filter mode, and
            // its root's detail is counted as a selected repository.
            final DirectoryChange dir = (DirectoryChange) node.getInfo();
            if (dir != null) {
                RepoNode root = node.findRepoRoot();
                addItem(dir.getNode());
                selectedRepositories.add((LocalRefreshTask) root.requireDetail());
            } else if (node.getFileItem() != null) {
                // a group is only taken when every repository below it has a handle
                boolean dirValid = true;
                // This first pass only checks. Any child with info but a null filter mode makes
                // the group invalid, and children without info are skipped.
                for (RepoNode child : (List<RepoNode>) node.getChildren()) {
                    DirectoryChange childDir = (DirectoryChange) child.getInfo();
                    if (childDir == null) {
                        continue;
                    }
                    dirValid &= childDir.getNode().getFilterMode() != null;
                }
                if (dirValid) {
                    for (RepoNode child : (List<RepoNode>) node.getChildren()) {
                        DirectoryChange childDir = (DirectoryChange) child.getInfo();
                        if (childDir == null) {
                            continue;
                        }
                        addItem(childDir.getNode());
                        selectedRepositories.add((LocalRefreshTask) child.getDetail());
                    }
                }
                // One invalid group invalidates the whole selection, which clears even the items
                // already added from other nodes.
                valid = valid && dirValid;
            } else {
                // A node with neither info nor a file item makes the whole selection invalid.
                valid = false;
            }
        }
        if (valid) {
            List rows = treeTable.getAllRows();
            String mode = modeSelector.getActiveView();
            // In files mode any non-empty row list fills the file list; in changes mode only
            // exactly one row does. For example, two rows in changes mode give an empty list.
            if ("files".equals(mode) && rows.size() > 0)
                fileList = new ChangeSet(rows);
            else if (rows.size() == 1 && changeKeys.contains(mode))
                fileList = new ChangeSet(rows);
            else
                fileList = new ChangeSet(Collections.emptyList());
            directoryList = "directories".equals(mode) ? new ChangeSelection(selection) : ChangeSelection.EMPTY;
            // A branch snapshot is taken only in branches mode with exactly one valid item
            // selected; entries in otherItems do not count.
            branchState = "branches".equals(mode) && selectedItems.size() == 1 ? settings.buildSnapshot() : RepoStatus.EMPTY;
            // Shelf entries are refreshed in every mode on a valid selection, but are not touched
            // on an invalid one, so they keep their previous value.
            viewState = settings.getShelfEntries();
            outgoingState = "outgoing".equals(mode) ? outgoingSource.createSnapshot() : null;
        } else {
            fileList = new ChangeSet(Collections.emptyList());
            directoryList = ChangeSelection.EMPTY;
            branchState = RepoStatus.EMPTY;
            outgoingState = null;
            otherItems = Collections.emptySet();
            selectedItems = Collections.emptySet();
            selectedRepositories = Collections.emptySet();
        }
        // The base reload runs last, after every field holds this reload's values.
        super.reload();
    }

    public ChangeSet getFileList() {
        return fileList;
    }

    public ChangeSelection getDirectoryList() {
        return directoryList;
    }

    public DirectoryChange getSelection() {
        return (DirectoryChange) treeTable.getFocusedItem();
    }

    @NotNull
    public RepoStatus getBranchState() {
        return branchState;
    }

    @NotNull
    public LogEntryList getViewState() {
        return viewState;
    }

    public List getChanges() {
        return treeTable.getRepositories();
    }

    @NotNull
    public Set getSelectedItems() {
        // Returns a read-only view of the set built by the last reload. Because reload assigns a
        // new set, views already handed out keep the old contents.
        return Collections.unmodifiableSet(selectedItems);
    }

    public WorkingCopy getSingleSelected() {
        // Returns null unless exactly one VALID working copy is selected; items in otherItems
        // never count.
        if (selectedItems.size() != 1) {
            return null;
        }
        return (WorkingCopy) selectedItems.iterator().next();
    }

    public Set getSelectedRepositories() {
        return Collections.unmodifiableSet(selectedRepositories);
    }

    public boolean hasOtherItems() {
        return otherItems.size() > 0;
    }

    public CommitSelection getOutgoingState() {
        return outgoingState;
    }

    /**
     * Kept separate from the constructor: until this is called, changes to the outgoing options
     * and the settings do not trigger reloads.
     */
    public void registerListeners() {
        outgoingSource.addOption(new ChangesShelfListener(this));
        settings.addListener(new ChangesEventListener(this)::valueChanged);
    }

    @Override
    public RefSource2 getSettings() {
        return getFileList();
    }

    public void setShelfName(String name) {
        settings.showMessage("Shelves", name);
    }

    final void refreshAsync() {
        // Must be called off the SWT thread. The reload is queued onto that thread and is skipped
        // if the tree table is disposed by then.
        Preconditions.checkTrue(!SwtThreads.isSwtThread());
        SwtThreads.runInSwtThread(new ChangesDeferredRefresh(this));
    }

    private void addItem(@NotNull WorkingCopy repo) {
        // Only VALID working copies count as selected; any other filter mode, including null, goes
        // to otherItems.
        if (repo.getFilterMode() == RepositoryStatus.VALID)
            selectedItems.add(repo);
        else
            otherItems.add(repo);
    }

    @Override
    public ItemHolder getStore() {
        return getDirectoryList();
    }
}
