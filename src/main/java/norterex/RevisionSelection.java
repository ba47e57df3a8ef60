/*
 * Model that mirrors the current view's selection as commit nodes, diff rows and branch state,
 * which actions read through its getters. Every listener wired in the constructor calls reload and
 * then notifyChanged, so the state is rebuilt from scratch instead of patched. The view mode
 * decides which of selectedNodes, rows and state reload fills; the others stay empty.
 * getSelectedCommit is the exception, reading the file table directly in any mode.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

final class RevisionSelection extends Ancestor {
    /**
     * One CommitNode per selected graph row, nulls included. It is filled only in graph mode.
     */
    private final List selectedNodes = new ArrayList<>();
    /**
     * Holds one DiffLocation per selected commit in graph mode, or per listed file change in files
     * mode.
     */
    private final List rows = new ArrayList<>();
    private final FilePath repository;
    private final FileMapperProvider commitProvider;
    private final LogSettings logSettings;
    private final com.miratra.core.gui.ViewSelector viewMode;
    private final CommitTableModel graphSource;
    private final AbstractCommitLoader repositoryData;
    private final BranchTreeView branchStore;
    private final AccountTable fileSelection;
    /**
     * Branch snapshot, filled only in branches mode. Every reload in another mode resets it to
     * RepoStatus.EMPTY.
     */
    private RepoStatus state = RepoStatus.EMPTY;

    public RevisionSelection(@NotNull FilePath repository,
                             @NotNull FileMapperProvider commitProvider,
                             LogSettings logSettings,
                             com.miratra.core.gui.ViewSelector viewMode,
                             CommitTableModel graphSource,
                             AccountTable fileSelection,
                             AbstractCommitLoader repositoryData,
                             BranchTreeView branchStore) {
        this.repository = repository;
        this.commitProvider = commitProvider;
        this.logSettings = logSettings;
        this.viewMode = viewMode;
        this.graphSource = graphSource;
        this.fileSelection = fileSelection;
        this.repositoryData = repositoryData;
        this.branchStore = branchStore;

        // Any change in mode, graph rows or selection, file list or branch selection triggers a full
        // reload.
        viewMode.addListener(new StateRefreshListener(this));
        graphSource.addListener(new FilesRefreshListener(this));
        graphSource.addSelectionListener(new FilesRefreshListener(this));
        fileSelection.addListener(new BranchRefreshListener2(this));
        branchStore.addListener(new SelectionChangeListener4(this));
    }

    @NotNull
    public HgRepository getCommitRepo() {
        // The cast assumes the provider's mapper is an HgRepository; any other mapper throws
        // ClassCastException here.
        return (HgRepository) commitProvider.getMapper();
    }

    @NotNull
    public FilePath getRepository() {
        return repository;
    }

    public DiffLocation getSelectedCommit() {
        // This reads the file table's current selection, independent of the view mode and of the
        // rows built by reload.
        final CommitFileChange change = (CommitFileChange) fileSelection.getSelectedItem();
        return change == null ? null : new DiffLocation(change.getLeftRef(), change.getCommit(), change.getEffectiveCommit(), change.getLeftRevision(), change.getRightRevision(), change.getDisplayRef(), change.getKind());
    }

    public CommitNode getSingleNode(boolean allowWithoutParent) {
        // Zero or several selected nodes both give null, so actions that need one commit disable
        // on a multi-selection.
        if (selectedNodes.size() != 1) {
            return null;
        }
        // The check below groups as node == null || (no parents && !allowWithoutParent), because
        // && binds tighter. A null node is rejected whatever the flag says.
        final CommitNode node = (CommitNode) selectedNodes.get(0);
        // A root node, one with no parent commit, is returned only when allowWithoutParent is true.
        return node == null || node.getParents().isEmpty() && !allowWithoutParent ? null : node;
    }

    public HgLogEntry getSingleRef() {
        // Unlike getSingleNode(false), this accepts a root commit. It returns null when the single
        // node or its annotation is null.
        return selectedNodes.size() == 1 && selectedNodes.get(0) != null ? (HgLogEntry) ((CommitNode) selectedNodes.get(0)).getAnnotation() : null;
    }

    public RepoStatus getState() {
        return state;
    }

    public HgRefName getSelectionLabel() {
        // A fresh state is built from the loader on every call, then the active bookmark at its
        // head ref is looked up.
        return BranchesState.activeBookmarkHeadOf(repositoryData.createState().getHeadRef());
    }

    /**
     * The listeners call this before notifyChanged so that observers see the rebuilt lists.
     * Clearing first means a mode that matches no branch leaves both lists empty.
     */
    final void reload() {
        selectedNodes.clear();
        rows.clear();

        final String mode = viewMode.getMode();
        // Mode strings are compared exactly. Any value other than graph, files or branches leaves
        // nodes, rows and state empty.
        if ("graph".equals(mode)) {
            for (CommitRow row : (List<CommitRow>) graphSource.getSelectedItems()) {
                final CommitNode node = (CommitNode) row.getCommit();
                // Null nodes are still added, so selectedNodes stays aligned with the selected
                // rows while rows skips them.
                selectedNodes.add(node);
                if (node == null) {
                    continue;
                }
                final HgLogEntry entry = (HgLogEntry) node.getAnnotation();
                if (entry == null) {
                    continue;
                }
                final FilePath path = entry.getPath();

                // A missing parent becomes a null FileRevision. For example, a root commit gets
                // null for both parents, and a non-merge commit gets null only for the second.
                final FileRevision firstParent = entry.getFirstParent() != null ? new FileRevision(entry.getFirstParent(), null) : null;
                final FileRevision secondParent = entry.getSecondParent() != null ? new FileRevision(entry.getSecondParent(), null) : null;
                // The entry's details serve as both the commit and the effective commit, and its
                // path as both the left ref and the display ref.
                rows.add(new DiffLocation(path, entry.getDetails(), entry.getDetails(), firstParent, secondParent, path, logSettings.getCommitRef()));
            }
        } else if ("files".equals(mode)) {
            for (CommitFileChange change : (List<CommitFileChange>) fileSelection.getItems()) {
                rows.add(new DiffLocation(change.getLeftRef(), change.getCommit(), change.getEffectiveCommit(), change.getLeftRevision(), change.getRightRevision(), change.getDisplayRef(), change.getKind()));
            }
        }

        // Leaving branches mode discards the snapshot, so actions that depend on state see
        // RepoStatus.EMPTY in graph and files modes.
        state = "branches".equals(mode) ? branchStore.buildSnapshot() : RepoStatus.EMPTY;
        // Every reload tells setBranch whether branches mode is now active.
        setBranch("branches".equals(mode));
    }


}
