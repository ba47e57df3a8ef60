/*
 * Starts pulls for a set of branches. pull rejects snapshot submodules and builds a PullSelection
 * for each branch that has remotes. It then prompts to add a remote, pulls one branch directly
 * through pullBranch, or opens the multi-remote pull dialog. pullBranch reads the git config and
 * passes a PullTask to PullConfigDialog. The completion listeners of both dialogs call
 * showPullResult, which runs a FetchJob through the context's operation filter, labelled as fetch,
 * merge or rebase. AddRemoteAction and PullTask read remoteRegistry and taskRunner directly.
 */
package norterex;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class PullController {
    private final RepositoryState4 repository;
    private final RepoAccessor settings;
    final RemoteSetup remoteRegistry;
    private final StashOptionsOwner progressMonitor;
    final ActionCallback taskRunner;
    private final AppliedContext contextProvider;
    private final FileActionHandler owner;
    private final Enablement resultListener;

    public PullController(RepositoryState4 repository,
                          RepoAccessor settings,
                          RemoteSetup remoteRegistry,
                          StashOptionsOwner progressMonitor,
                          ActionCallback taskRunner,
                          AppliedContext contextProvider,
                          FileActionHandler owner,
                          Enablement resultListener) {
        if (owner == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "6"));
        } else {
            this.repository = repository;
            this.settings = settings;
            this.remoteRegistry = remoteRegistry;
            this.progressMonitor = progressMonitor;
            this.taskRunner = taskRunner;
            this.contextProvider = contextProvider;
            this.owner = owner;
            this.resultListener = resultListener;
        }
    }

    /**
     * Returns true on every path except the single-plan case, which returns pullBranch's result.
     * Elements are cast to BranchContext without a check.
     */
    public boolean pull(Set branches) {
        if (branches == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            ActionContext context = contextProvider.getActionContext();
            // One snapshot submodule aborts the pull for the whole set.
            if (!checkNoSnapshotSubmodules(branches, context)) {
                return true;
            } else {
                Map<BranchContext, PullSelection> result = collectPullPlans(branches, context);
                // null only comes from createPullPlan, which has already shown the add-remote
                // prompt.
                if (result == null) {
                    return true;
                } else if (result.isEmpty()) {
                    promptAddRemote(branches, context);
                    return true;
                } else if (result.size() == 1) {
                    BranchContext branch = (BranchContext) result.keySet().iterator().next();
                    return pullBranch(branch, ((PullSelection) result.get(branch)).commits);
                } else {
                    GitPullDialog.startForRemotes(result, context, taskRunner, new PullResultListener(this));
                    return true;
                }
            }
        }
    }

    /**
     * Always returns true; a null config ends the pull without any message.
     */
    public boolean pullBranch(BranchContext branch, List list) {
        ActionContext context = contextProvider.getActionContext();
        GitConfig gitConfig = RepositoryOperations2.readConfig(branch, context);
        if (gitConfig == null) {
            return true;
        } else {
            PullConfigDialog.runOrConfigure(gitConfig, branch, context, new PullTask(this, branch, list, gitConfig, context));
            return true;
        }
    }

    /**
     * pull chooses pull or fetch in the FetchJob, and options.force is passed as the tracking hint
     * for the label. From the multi-remote dialog, gitConfig and branch are null, so a pull gets
     * the generic name.
     */
    void showPullResult(PushOptions options, GitConfig gitConfig, BranchContext branch, boolean pull) {
        Map refMap = options.refMap;
        Boolean force = options.force;
        boolean dryRun = options.dryRun;
        String message = pullResultMessage(gitConfig, pull, force, branch);
        FetchJob job = new FetchJob(refMap, pull, force, repository, settings, dryRun,
                progressMonitor, owner, resultListener);
        contextProvider.getOperationFilter().execute(job, new PrefixFilter(message));
    }

    /**
     * A single branch goes through createPullPlan, which may return null. Otherwise each branch
     * with a remote gets the remote that RemoteResolver picks plus its full remote list. Branches
     * without remotes are skipped, so the map may be empty.
     */
    private Map collectPullPlans(Set branches, ActionContext context) {
        if (branches.size() == 1) {
            return this.createPullPlan((BranchContext) branches.iterator().next(), context);
        } else {
            Map result = new HashMap();
            for (BranchContext branch : (Set<BranchContext>) branches) {
                RepositoryConfig2 config = branch.getConfig();
                List remotes = RemoteSelection.remotesOf(config, true);
                if (remotes.isEmpty()) {
                    continue;
                }

                RemoteUrlEntry entry = RemoteResolver.pickRemote(branch.getHead(), config, remotes);
                PullSelection selection = new PullSelection(entry, remotes);
                result.put(branch, selection);
            }
            return result;
        }
    }

    /**
     * Returns null after prompting when the branch has no remotes; otherwise returns a mutable
     * one-entry map with no preselected remote.
     */
    private Map createPullPlan(BranchContext branch, ActionContext context) {
        List remotes = RemoteSelection.remotesOf(branch.getConfig(), true);
        if (remotes.isEmpty()) {
            promptAddRemote(Collections.singleton(branch), context);
            return null;
        } else {
            return new HashMap(Collections.singletonMap(branch, new PullSelection(remotes)));
        }
    }

    /**
     * Only a set of exactly one branch offers an Add Remote button bound to AddRemoteAction.
     */
    private void promptAddRemote(Set branches, ActionContext context) {
        if (branches.size() != 1) {
            MessageDialog.create(PullTexts.getLabel(), PullMessages.noRemoteTitle(), PullMessages.noRemoteMessage(),
                    false, null, context).show(DialogOption.OK);
        } else {
            BranchContext branch = (BranchContext) branches.iterator().next();
            (new ConfirmDialog(PullTexts.getLabel(), PullMessages.noRemoteTitle(), PullMessages.noRemoteMessage(),
                    "Add Remote", false, null, context)).show(new AddRemoteAction(this, branch));
        }
    }

    /**
     * Fetches get the fetch label and pulls without a config get the generic name. Otherwise
     * tracking TRUE means rebase, FALSE means the config's default merge type, and null means the
     * type resolved for the branch head and upstream (both null without a branch). Any mode other
     * than the two merges must be rebase, or the state check throws.
     */
    private static String pullResultMessage(GitConfig gitConfig, boolean pull, Boolean tracking,
                                            BranchContext branch) {
        if (!pull) {
            return PullMessages.fetchLabel();
        } else if (gitConfig == null) {
            return PullMessages.pullName();
        } else {
            PullMode mode;
            if (Boolean.TRUE.equals(tracking)) {
                mode = PullMode.rebase;
            } else if (Boolean.FALSE.equals(tracking)) {
                mode = gitConfig.getDefaultMergeType();
            } else {
                mode = gitConfig.resolveMergeType(branch != null ? branch.getHead() : null,
                        branch != null ? branch.getUpstreamRef() : null);
                Preconditions.checkNotNull(mode);
            }
            if (mode == PullMode.mergeCommit) {
                return PullMessages.pullMergeLabel();
            } else if (mode == PullMode.merge) {
                return PullMessages.pullMergeNoCommitLabel();
            } else {
                Preconditions.checkState(mode == PullMode.rebase);
                return PullMessages.pullRebaseLabel();
            }
        }
    }

    /**
     * Shows one warning at the first snapshot submodule and returns false; an empty set passes.
     */
    private static boolean checkNoSnapshotSubmodules(Set branches, ActionContext context) {
        for (BranchContext branch : (Set<BranchContext>) branches) {
            if (branch.isSnapshot()) {
                Dialogs.showWarning(PullMessages.pullTitle(), "A snapshot submodule can't be pulled.",
                        "Snapshot submodules will be updated automatically together with their parent repository.",
                        false, context);
                return false;
            }
        }
        return true;
    }
}
