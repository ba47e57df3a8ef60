/*
 * Decides when the pull action is enabled and needed, and what a pull does for the current
 * selection in a LogModel. It registers itself as a listener on the model. The base-class hooks
 * include, matchFiltered and handle cast their argument to LogModel and call canRunPull,
 * needsPullAction and runPull. Depending on the selection, runPull restarts an incomplete clone,
 * pulls one branch from a resolved remote, asks whether to pull a selected submodule, or starts a
 * PullRemoteTask over the selected roots with a PullController.
 */
package norterex;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class PullAction extends RepositoryOperations2 {

    public PullAction(@NotNull OperationContext operationContext, @NotNull LogModel logModel, @NotNull AppliedContext appliedContext, @NotNull RepositoryState4 state, @NotNull RepoAccessor repoAccessor, @NotNull HostingProviderRegistry registry, @NotNull Config2 config, @NotNull StashOptionsOwner stashOptions, @NotNull ActionCallback callback, @NotNull FileActionHandler monitor, Enablement enablement) {
        super(logModel, appliedContext);
        repositoryService = operationContext;
        repositoryState = state;
        cloneService = repoAccessor;
        settings = stashOptions;
        credentials = callback;
        this.monitor = monitor;
        eventBus = enablement;
        pullAnalyzer = new RemoteSetup(appliedContext, registry, config);
        logModel.addListener(this);
    }

    /**
     * Enabled when exactly one other root is present and it is INCOMPLETE, or when branches are
     * selected, or when the selection is a submodule candidate. Otherwise it is disabled if any
     * other roots exist, and enabled only if the snapshot has root files. Example: no branches, no
     * submodule, zero other roots and two root files gives true.
     */
    protected boolean canRunPull(@NotNull LogModel model) {
        final Set otherRoots = model.getOtherChanges();
        if (otherRoots.size() == 1) {
            final Repository3 root = (Repository3) otherRoots.iterator().next();
            if (root.getValidity() == RepositoryValidity.INCOMPLETE)
                return true;
        }
        if (model.getBranchSet().size() <= 0 && !isSubmoduleCandidate(model.getFileSelection())) {
            if (otherRoots.size() > 0)
                return false;
            return model.getSnapshot().getRootFiles().size() > 0;
        } else {
            return true;
        }
    }

    protected boolean needsPullAction(@NotNull LogModel model) {
        final ViewMode filter = model.getStatusFilter();
        // A pending status filter decides on its own value before anything else is checked.
        if (filter.isPending()) {
            return filter.getValue();
        }
        if (model.getSnapshot().size() > 0)
            return true;
        final ChangeSelection2 directorySelection = model.getDirectorySelection();
        final TrackedItem singleChange = directorySelection.getSingleChange();
        // Without a pending filter, the action is needed for any snapshot entry, any directory
        // change, a single modified change, or a submodule candidate.
        return directorySelection.getChangeCount() > 0 || singleChange != null && singleChange.isModified() || isSubmoduleCandidate(model.getFileSelection());
    }

    protected void runPull(@NotNull LogModel model) {
        final Set otherRoots = model.getOtherChanges();
        // Restarting a clone applies only when exactly one other root is selected, it is
        // INCOMPLETE, and it has remotes. An incomplete root without remotes falls through to the
        // normal pull path.
        if (otherRoots.size() == 1) {
            final Repository3 otherRoot = (Repository3) otherRoots.iterator().next();
            if (otherRoot.getValidity() == RepositoryValidity.INCOMPLETE) {
                final Repository3 root = (Repository3) otherRoots.iterator().next();
                if (!root.getConfig().getRemotes().isEmpty()) {
                    // Registers a FetchRefsTask under the "Restarting Clone" prefix and skips the
                    // pull entirely.
                    context.getOperationFilter().register(new FetchRefsTask(root, cloneService), new PrefixFilter(Messages.get("Restarting Clone")));
                    return;
                }
            }
        }
        // When the status filter resolves a remote, only the required branch is pulled, from that
        // remote alone.
        final RemoteUrlEntry remoteEntry = model.getStatusFilter().findRemote(null, true, true);
        final PullController cmd = new PullController(repositoryState, cloneService, pullAnalyzer, settings, credentials, context, monitor, eventBus);
        if (remoteEntry != null) {
            cmd.pullBranch(model.getRequiredBranch(), Collections.singletonList(remoteEntry));
        } else {
            final ChangeCollection fileSelection = model.getFileSelection();
            if (isSubmoduleCandidate(fileSelection)) {
                // A submodule candidate gets a confirmation dialog instead of a pull. checkNotNull
                // holds because isSubmoduleCandidate already required a single change.
                pullSubmodule((RepoEntry) Preconditions.checkNotNull(fileSelection.getSingleChange()));
                return;
            }
            // Keyed by root directory, so a root listed both as a branch and as a remote is pulled
            // once, and the later remote entry replaces it.
            final Map keyMap = new HashMap();
            for (Iterator iterator = model.getBranchSet().iterator(); iterator.hasNext(); ) {
                final Repository3 repository = (Repository3) iterator.next();
                keyMap.put(repository.getFile(), repository);
            }

            for (Iterator rootIterator = model.getSnapshot().getRootFiles().iterator(); rootIterator.hasNext(); ) {
                final FileRoot remote = (FileRoot) rootIterator.next();
                keyMap.put(remote.getFile(), remote);
            }

            // canRunPull is expected to have kept this path from running with nothing selected; an
            // empty map fails here before any task starts.
            Preconditions.checkState(keyMap.size() > 0);
            (new PullRemoteTask(this, new HashSet(keyMap.values()), model, context, repositoryService, this, cmd)).start();
        }
    }

    /**
     * Shows a confirmation naming the submodule's path and gives the dialog a PullSubmoduleTask
     * that registers the submodule update.
     */
    private void pullSubmodule(RepoEntry submodule) {
        final ConfirmDialog dialog = new ConfirmDialog(PullMessages.pullSubmoduleTitle(), PullMessages.pullSubmoduleQuestion(submodule.getStatus().getPath()), PullMessages.submoduleInitMessage(), PullMessages.pullButtonText(), false, null, context.getActionContext());
        dialog.show(new PullSubmoduleTask(this, submodule));
    }

    /**
     * True only for a single selected change whose worktree is UNINITIALIZED, EMPTY or MISSING;
     * any other kind, or no single change, gives false.
     */
    private static boolean isSubmoduleCandidate(ChangeCollection changes) {
        final RepoEntry singleSubmodule = changes.getSingleChange();
        if (singleSubmodule == null) {
            return false;
        } else {
            final WorkTreeStatus kind = singleSubmodule.getWorktreeKind();
            return kind == WorkTreeStatus.UNINITIALIZED || kind == WorkTreeStatus.EMPTY || kind == WorkTreeStatus.MISSING;
        }
    }

    @Override
    protected boolean include(Ancestor model) {
        // Like the two hooks below, it casts to LogModel, so any other argument type throws
        // ClassCastException.
        return canRunPull((LogModel) model);
    }

    @Override
    protected boolean matchFiltered(Object o) {
        return needsPullAction((LogModel) o);
    }

    @Override
    protected void handle(Object o) {
        runPull((LogModel) o);
    }

    private final OperationContext repositoryService;
    /**
     * Package-private because PullSubmoduleTask passes it to the SubmoduleUpdateOperation.
     */
    final RepositoryState4 repositoryState;
    private final RepoAccessor cloneService;
    private final RemoteSetup pullAnalyzer;
    private final StashOptionsOwner settings;
    private final ActionCallback credentials;
    private final FileActionHandler monitor;
    private final Enablement eventBus;
}
