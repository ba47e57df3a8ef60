/*
 * Checks out a commit or ref for one repository entry; its static performCheckout is also the
 * shared final step of the branch checkout paths. When a local branch name is given,
 * performCheckout first creates that branch at the target, may record the target ref as its
 * upstream, and then checks out the new branch instead of the target. The checkout runs as a
 * RunAddBranchAction, through SubmoduleUpdater when a result handler is given and directly
 * otherwise. Afterwards the stored pending message is reset and the entry is reported as changed.
 */
package norterex;

public final class CommitCheckoutOperation extends SingleKeyOperation {
    private final StashOptionsOwner options;
    private final TextPair commitId;
    private final RefName branch;
    /**
     * Taken from the target's isDetachHead value and passed to createBranch as its overwrite flag.
     */
    private final boolean overwriteLocalBranch;
    /**
     * Taken from the target's isCreateBranch value; performCheckout uses it to decide whether a
     * ref target becomes the new branch's upstream.
     */
    private final boolean fetchRemote;
    private final ActionContext monitor;
    private final RepositoryState4 resultHandler;

    /**
     * progress and executionContext are dereferenced without a null check, and resultHandler may
     * be null. For example, with target origin/x and local branch x, branch x is created at
     * origin/x and then checked out.
     */
    public static void performCheckout(TextPair target, boolean overwriteLocalBranch, RefName localBranch, boolean trackRemote, RepositoryFile entry, LocalRepository repository, OperationReporter progress, ExecutionContext executionContext, String title, StashOptionsOwner options, RepositoryState4 resultHandler, Flags flags, CancelToken cancelToken, ActionContext monitor) throws ProcessException {
        if (target == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (repository == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "5"));
        } else if (options == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "9"));
        } else if (monitor == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "13"));
        } else {
            OutputListener listener = progress.getStatus();
            Object checkoutTarget = target;
            if (localBranch != null) {
                Preconditions.checkNotNull(localBranch.isBranch());
                repository.createBranchOperation().createBranch(localBranch, target, overwriteLocalBranch, listener);
                // For a ref target, trackRemote true records that ref as the upstream, while false
                // passes null. A target that is not a RefName skips this step entirely.
                if (target instanceof RefName) {
                    RepositoryConfig2.setUpstream(localBranch, trackRemote ? (RefName)target : null, listener, repository);
                }

                // From this point the action checks out the newly created local branch, not the
                // original target.
                checkoutTarget = localBranch;
            }

            SubmoduleAction action = new RunAddBranchAction(title, listener, options, monitor, (TextPair)checkoutTarget);
            if (resultHandler != null) {
                SubmoduleUpdater.updateWithHandler(action, repository, resultHandler, progress, executionContext, flags, cancelToken);
            } else {
                action.execute(repository, progress, executionContext, flags, cancelToken);
            }

            // The repository's pending message is loaded and reset once the checkout action
            // returns, whether or not a branch was created.
            PendingMessage pendingMessage = PendingMessage.createAndLoad(repository.getSettings());
            pendingMessage.reset();
            // Reports the entry as changed at standard detail.
            executionContext.onChange(entry, Detail.STANDARD, false);
        }
    }

    /**
     * The mapper reaches super before it is checked. The target is unpacked once: its id, the
     * branch to create, the detach flag as the overwrite flag and the create flag as the track
     * flag.
     */
    public CommitCheckoutOperation(RepositoryFileMapper fileMapper, CheckoutTarget target, StashOptionsOwner options, RepositoryState4 resultHandler, ActionContext monitor) {
        super(fileMapper);
        if (fileMapper == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (target == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else if (options == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        } else if (resultHandler == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
        } else if (monitor == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
        } else {
            this.resultHandler = resultHandler;
            this.commitId = target.getTarget();
            this.branch = target.getBranch();
            this.overwriteLocalBranch = target.isDetachHead();
            this.fetchRemote = target.isCreateBranch();
            this.options = options;
            this.monitor = monitor;
        }
    }

    protected ActionHandler process(RepositoryFile entry, LocalRepository repository, OperationReporter progress, ExecutionContext executionContext, Flags flags, CancelToken cancelToken) throws ProcessException {
        if (entry == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (repository == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else if (progress == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        } else if (executionContext == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
        } else if (flags == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
        } else if (cancelToken == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "5"));
        } else {
            log.info("Checkout " + entry + " (commitId=" + this.commitId + ";overwriteLocalBranch=" + this.overwriteLocalBranch + ")");
            // The constructor rejects a null result handler, so here performCheckout always takes
            // the SubmoduleUpdater path.
            performCheckout(this.commitId, this.overwriteLocalBranch, this.branch, this.fetchRemote, entry, repository, progress, executionContext, "Check Out", this.options, this.resultHandler, flags, cancelToken, this.monitor);
            return null;
        }
    }
}
