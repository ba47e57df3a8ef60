/*
 * Starts pushes of branches and tags for one repository. pushBranches sorts the refs, and when
 * every branch tracks a branch on one common remote it asks for confirmation in a ConfirmDialog
 * whose ProceedPushTask calls back into pushWithConfirmation. Other mixes go to pushRefs, which
 * lets the user pick a remote in a PushDialog or offers to add one when none exists.
 * pushWithConfirmation either pushes at once through doPush or first runs a PushChecker whose
 * listener continues later. doPush submits the push as a PushExecutionTask through the view's
 * operation filter.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class PushController {
    private final RepoSettings context;
    /**
     * PushConfirmListener reads this field directly and hands it to BranchPushDialog.
     */
    final LocalChangesState tags;
    private final RepositoryOpener repoConfig;
    final AppliedContext view;
    private final Config2 options;
    /**
     * Used by AddRemoteTask to add a remote when none is configured.
     */
    final RemoteSetup pushHelper;

    public PushController(@NotNull RepoSettings context, @NotNull LocalChangesState tags, @NotNull RepositoryOpener repoConfig, @NotNull AppliedContext view, @NotNull Config2 options, @NotNull RemoteSetup pushHelper) {
        if (context == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        } else if (tags == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"1"}));
        } else if (repoConfig == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"2"}));
        } else if (view == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"3"}));
        } else if (options == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"4"}));
        } else if (pushHelper == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"5"}));
        } else {
            this.context = context;
            this.tags = tags;
            this.repoConfig = repoConfig;
            this.view = view;
            this.options = options;
            this.pushHelper = pushHelper;
        }
    }

    public void pushBranches(@NotNull BranchContext branchContext, @NotNull List<RefName> refs) {
        if (branchContext == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        } else if (refs == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"1"}));
        } else {
            // Stays true only while each non-tag ref is a local branch whose configured
            // destination is a remote branch on the same remote as the others.
            boolean simpleSetup = true;
            List tagRefs = new ArrayList();
            List branches = new ArrayList();
            PushSpecBuilder builder = new PushSpecBuilder();
            RemoteName remote = null;

            RefName ref;
            RefPair pair;
            // The update clause adds ref to the builder after each pass that does not break, tags
            // included; the ref that causes a break is never added.
            for(Iterator remotes = refs.iterator(); remotes.hasNext(); builder.addBranch(ref)) {
                ref = (RefName)remotes.next();
                if (ref.isTag()) {
                    tagRefs.add(ref);
                } else {
                    // A ref with no config entry yields a null destination, which ends the simple
                    // setup.
                    pair = branchContext.getConfig().findAnyBranch(ref);
                    RefName destination = pair != null ? pair.getDestination() : null;
                    if (!ref.isBranch() || destination == null || !destination.isRemoteBranch()) {
                        simpleSetup = false;
                        break;
                    }

                    RemoteName trackedRemote = destination.getRemote();
                    if (trackedRemote == null) {
                        simpleSetup = false;
                        break;
                    }

                    branches.add(ref);
                    // Example: branches a and b tracking origin/a and origin/b keep simpleSetup
                    // true; if b tracked upstream/b instead, the loop breaks at b.
                    if (remote != null) {
                        if (!ObjectUtil.equal(remote, trackedRemote)) {
                            simpleSetup = false;
                            break;
                        }
                    } else {
                        remote = trackedRemote;
                    }
                }
            }

            // With an empty refs list both lists stay empty and simpleSetup stays true, so this
            // check fails.
            Preconditions.checkArgument(!simpleSetup || branches.size() > 0 || tagRefs.size() > 0);
            // Tags combined with more than one configured remote also take the dialog route, with
            // potential remotes included.
            if (!simpleSetup || tagRefs.size() > 0 && branchContext.getConfig().getRemotes().size() > 1) {
                this.pushRefs(branchContext, refs, true);
            } else {
                PushChecker checker;
                // A checker is made only for exactly one branch, no tags, and a context that
                // PushChecker.isSingleBranch accepts.
                if(branches.size() == 1 && tagRefs.isEmpty() && PushChecker.isSingleBranch(Collections.singleton(branchContext))) {
                    checker = PushChecker.create((RefName) branches.get(0), branchContext, this.repoConfig, this.options);
                } else {
                    checker = null;
                }

                ActionContext actionContext = this.view.getActionContext();
                // With one branch the remote is resolved from that branch; otherwise only the
                // config is given.
                final RemoteUrlEntry remoteEntry = RemoteResolver.findRemote(branches.size() == 1 ? (RefName) branches.get(0) : null, branchContext.getConfig());
                // When no remote is found the push ends here, with no dialog or message.
                if (remoteEntry == null) {
                    return;
                }

                StringBuilder question = new StringBuilder();
                StringBuilder summary = new StringBuilder();
                this.buildPushMessage(branches, tagRefs, question, summary, remoteEntry);
                ConfirmDialog dialog = new ConfirmDialog(PushTexts.getShortName(), question.toString(), summary.toString(), PushTexts.getTitle(), false, null, actionContext);
                // ProceedPushTask forwards these values to pushWithConfirmation.
                dialog.open(new ProceedPushTask(this, branchContext, builder, checker, actionContext, remoteEntry));
            }
        }
    }

    public void pushRefs(@NotNull BranchContext branchContext, @NotNull List<RefName> refs, boolean usePotentialRemotes) {
        if (branchContext == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        } else if (refs == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"1"}));
        } else {
            // Works on a copy, so the caller's list is left unchanged.
            List list = new ArrayList(refs);
            Iterator iterator = list.iterator();

            while(iterator.hasNext()) {
                RefName refName = (RefName) iterator.next();
                // Only local or remote branches and tags are kept; other refs are dropped without
                // notice.
                if (!refName.isLocalOrRemoteBranch() && !refName.isTag()) {
                    iterator.remove();
                }
            }

            ActionContext actionContext = this.view.getActionContext();
            if (list.isEmpty()) {
                Dialogs.showError(PushTexts.getPushToLabel(), "No tags or local branches to push.", "You can only push tags or local branches.", false, actionContext);
            } else {
                // usePotentialRemotes is true when this is called from pushBranches.
                List remotes = RemoteSelection.remotesOf(branchContext.getConfig(), usePotentialRemotes);
                if (remotes.isEmpty()) {
                    ConfirmDialog dialog = new ConfirmDialog(PushTexts.getPushToLabel(), "Do you want to add a remote?", "There is no remote repository configured yet. To push, you first need to configure that. After having added the remote, invoke Push again.", "Add Remote", false, null, actionContext);
                    dialog.open(new AddRemoteTask(this, branchContext));
                } else {
                    PushDialog dialog = new PushDialog(remotes, list, branchContext, this.context, actionContext);
                    // PushAfterRemoteTask reads the dialog's result and submits it as a
                    // PushExecutionTask.
                    dialog.open(new PushAfterRemoteTask(this, dialog));
                }
            }
        }
    }

    private void pushWithConfirmation(BranchContext branchContext, PushSpecBuilder builder, PushChecker checker, ActionContext actionContext, RemoteUrlEntry remote) {
        // Built before the checker branch so both paths use the same tracking spec.
        TrackingConfig trackingConfig = builder.build(false);
        if (checker == null) {
            this.doPush(branchContext, remote, trackingConfig, false);
        } else {
            // The push goes on in PushConfirmListener once the checker reports its result.
            checker.check(actionContext, new PushConfirmListener(this, branchContext, actionContext, builder, remote, trackingConfig));
        }

    }

    final void doPush(BranchContext branchContext, RemoteUrlEntry remote, TrackingConfig trackingConfig, boolean force) {
        PushResults results = new PushResults();
        // A single result entry for one remote, carrying the force flag and the context's isRemote
        // flag.
        results.addResult(new PushRefResult(branchContext, remote, trackingConfig, force, this.context.isRemote()));
        this.view.getOperationFilter().execute(new PushExecutionTask(results), PushTask2.pushProgress("Push"));
    }

    /**
     * Example: branches [feature] and tags [v1, v2] give "Do you want push branch 'feature' and
     * the selected tags?" and "1 branch and 2 tags will be pushed to '<url>'.", with the remote's
     * URL in place of <url>.
     */
    private void buildPushMessage(List<RefName> branches, List<RefName> tags, StringBuilder message, StringBuilder logMessage, RemoteUrlEntry remote) {
        if (remote == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"4"}));
        } else {
            int branchCount = branches.size();
            int tagCount = tags.size();
            message.append("Do you want push ");
            if (branchCount == 1) {
                message.append("branch '");
                message.append(((RefName) branches.get(0)).getShortName());
                message.append("'");
                logMessage.append("1 branch");
            } else if (branchCount > 1) {
                message.append("the selected branches");
                logMessage.append(branchCount);
                logMessage.append(" branches");
            }

            // The joiner is added only when both kinds are present.
            if (tagCount > 0 && branchCount > 0) {
                message.append(" and ");
                logMessage.append(" and ");
            }

            if (tagCount == 1) {
                message.append("tag '");
                message.append(((RefName) tags.get(0)).getShortName());
                message.append("'");
                logMessage.append("1 tag");
            } else if (tagCount > 1) {
                message.append("the selected tags");
                logMessage.append(tagCount);
                logMessage.append(" tags");
            }

            message.append("?");
            logMessage.append(" will be pushed to '");
            logMessage.append(remote.getUrl());
            logMessage.append("'.");
        }
    }

    /**
     * Gives ProceedPushTask a way to reach the private pushWithConfirmation.
     */
    static void access$000(PushController controller, BranchContext branchContext, PushSpecBuilder builder, PushChecker checker, ActionContext actionContext, RemoteUrlEntry remote) {
        controller.pushWithConfirmation(branchContext, builder, checker, actionContext, remote);
    }
}
