/*
 * Provides the log view's Check Out action for branches: it decides when the action is enabled
 * and, when it is used, picks a flow from the selection. A single selected commit whose ref is a
 * remote branch opens a dialog for creating a local branch. A branch that reports zero commits
 * ahead and some behind asks whether to fast-forward. Any other branch gets a plain confirmation.
 * With no single commit, the last commit's id is resolved through CheckoutTarget.checkoutRef and
 * handed to CheckoutTagCallback. Each path ends in a CheckoutBranchOperation or
 * CommitCheckoutOperation queued on the context's command set.
 */
package norterex;

import java.util.Set;

public final class CheckoutBranchCommand extends RepositoryOperations2 {
    private final ActionCallback settings;
    private final StashOptionsOwner checkoutOptions;
    private final RepositoryState4 resultHandler;

    /**
     * The options and handler are checked before any dialog opens, and the repository mapper must
     * be present or checkNotNull fails. When getSingleCommit returns null, getLastCommit must
     * return a commit, because its id is read at once.
     */
    public static void checkoutBranch(ViewMode chooserModel, AppliedContext appliedContext, StashOptionsOwner checkoutOptions, RepositoryState4 resultHandler, ActionCallback settings) {
        if (checkoutOptions == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        } else if (resultHandler == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
        } else {
            RepositoryFileMapper fileMapper = Preconditions.checkNotNull(chooserModel.getRepositoryFile());
            ActionContext monitor = appliedContext.getActionContext();
            CommandSetMarker commandSet = appliedContext.getOperationFilter();
            CommitLogEntry commit = chooserModel.getSingleCommit();
            if (commit != null) {
                checkoutSelected(commit, fileMapper, chooserModel.getRefSource(), chooserModel.getKnownRefsLookup(), checkoutOptions, resultHandler, settings, commandSet, monitor);
            } else {
                CommitLogEntry lastCommit = chooserModel.getLastCommit();
                CheckoutTarget.checkoutRef(new ObjectIdAdapter(lastCommit.getCommit().getCommitId()), chooserModel.getRefSource(), monitor, new CheckoutTagCallback(commandSet, fileMapper, checkoutOptions, resultHandler, monitor));
            }

        }
    }

    /**
     * Returns true only when the commit has a parents value, an ahead count of zero and a behind
     * count above zero. For example, ahead 0 and behind 3 gives true, while ahead 1 and behind 3,
     * or ahead 0 and behind 0, gives false. A null ahead count returns false, but once the ahead
     * count is known a null behind count fails checkNotNull.
     */
    public static boolean isFastForwardable(CommitLogEntry commit) {
        if (commit.getParents() == null) {
            return false;
        } else {
            Integer count = commit.getAhead();
            if (count == null) {
                return false;
            } else {
                int ahead = count;
                count = commit.getBehind();
                int behind = (Integer)Preconditions.checkNotNull(count);
                return ahead == 0 && behind > 0;
            }
        }
    }

    /**
     * Registers this action as a listener on the log model and sets the caption once through
     * super.setText.
     */
    public CheckoutBranchCommand(LogModel logModel, ActionCallback settings, AppliedContext appliedContext, StashOptionsOwner checkoutOptions, RepositoryState4 resultHandler) {
        super(logModel, appliedContext);
        if (checkoutOptions == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
        } else if (resultHandler == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
        } else {
            this.settings = settings;
            this.checkoutOptions = checkoutOptions;
            this.resultHandler = resultHandler;
            logModel.addListener(this);
            super.setText(Messages.get("Check Out"));
        }
    }

    /**
     * Does nothing, so the caption set in the constructor stays.
     */
    public void setTitle(String title) {
    }

    /**
     * With a single selected item, checkout is allowed only when there is no other commit and that
     * item's isEnabled is false. With no single item, checkout is allowed whenever another commit
     * exists.
     */
    protected boolean canCheckout(LogModel logModel) {
        if (logModel == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            ViewMode chooserModel = logModel.getStatusFilter();
            MergeStatus mergeStatus = chooserModel.getSingleCommit();
            CommitLogEntry otherCommit = chooserModel.getOtherCommit();
            if (mergeStatus != null) {
                return otherCommit == null && !mergeStatus.isEnabled();
            } else {
                return otherCommit != null;
            }
        }
    }

    /**
     * Reports busy while the view model is running or still loading.
     */
    protected boolean isBusy(LogModel logModel) {
        if (logModel == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            ViewMode chooserModel = logModel.getStatusFilter();
            return chooserModel.isRunning() || chooserModel.isLoading();
        }
    }

    protected void executeCheckout(LogModel logModel) {
        if (logModel == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            checkoutBranch(logModel.getStatusFilter(), this.context, this.checkoutOptions, this.resultHandler, this.settings);
        }
    }

    /**
     * Chooses the dialog from the commit's ref. A remote branch gets the local-branch dialog,
     * seeded with the local refs known for it and a snapshot of all refs. Any other branch gets
     * either the fast-forward question or a plain confirmation.
     */
    private static void checkoutSelected(CommitLogEntry commit, RepositoryFileMapper fileMapper, RefSource refSource, BranchIndex knownRefs, StashOptionsOwner checkoutOptions, RepositoryState4 resultHandler, ActionCallback settings, CommandSetMarker commandSet, ActionContext monitor) {
        if (resultHandler == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "5"));
        } else {
            RefName branch = commit.getCommit().getRef();
            if (branch.isRemoteBranch()) {
                Set localBranches = knownRefs.getRefsFor(branch);
                CheckoutRemoteBranchDialog dialog = new CheckoutRemoteBranchDialog(branch, localBranches, RefSnapshot.of(refSource.getAllRefs()), monitor);
                dialog.open(new CheckoutBranchCallback(dialog, commandSet, fileMapper, checkoutOptions, resultHandler, monitor));
            } else if (isFastForwardable(commit)) {
                String settingKey = "git.switchBranch.fastForward";
                // The stored setting supplies the dialog's default, which is false when the
                // setting is unset. FastForwardChoice writes the user's answer back under the same
                // key.
                ConfirmDialog.show(BranchMessages.getCheckOutBranchTitle(), "Do you want to fast-forward-merge remote changes after checking out '" + branch.getShortName() + "'?", "Fast-forward-merging automatically moves the branch forward to the tracked remote branch.", "Fast-Forward-Merge", "Just Checkout", settings.getBoolean("git.switchBranch.fastForward", false), false, monitor).open(new FastForwardChoice(settings, fileMapper, branch, checkoutOptions, resultHandler, commandSet, monitor));
            } else {
                (new ConfirmDialog(BranchMessages.getCheckOutBranchTitle(), "Do you want to checkout the branch '" + branch.getShortName() + "'?", "This will make '" + branch.getShortName() + "' your current branch.", "Checkout", false, (String)null, monitor)).open(new CheckoutWithoutFastForwardCallback(fileMapper, branch, checkoutOptions, resultHandler, commandSet, monitor));
            }

        }
    }

    /**
     * Queues a checkout of an existing branch with no local branch to create, no overwrite and no
     * upstream tracking. For a non-remote branch, mergeTrackedBranch alone decides whether
     * CheckoutExecutor fast-forwards to the tracked branch.
     */
    static void checkoutBranchNow(boolean mergeTrackedBranch, RepositoryFileMapper fileMapper, RefName branch, StashOptionsOwner checkoutOptions, RepositoryState4 resultHandler, CommandSetMarker commandSet, ActionContext monitor) {
        if (resultHandler == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
        } else {
            commandSet.execute(new CheckoutBranchOperation(fileMapper, branch, (RefName)null, mergeTrackedBranch, false, false, (RemoteIdentity2)null, checkoutOptions, resultHandler, monitor), new PrefixFilter("Check Out Branch"));
        }
    }

    /**
     * These three hooks cast the generic target to LogModel and delegate to the typed methods. A
     * target of any other type throws ClassCastException.
     */
    protected boolean include(Ancestor ancestor) {
        return this.canCheckout((LogModel)ancestor);
    }

    protected boolean isBusy(Object target) {
        return this.isBusy((LogModel)target);
    }

    protected void handle(Object target) {
        this.executeCheckout((LogModel)target);
    }
}
