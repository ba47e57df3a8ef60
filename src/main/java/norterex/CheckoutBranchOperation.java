/*
 * Performs one branch checkout for a single repository entry, carrying the choices made in the
 * checkout dialogs. CheckoutExecutor and CheckoutRefOperation read its package-level fields while
 * the checkout runs. In process, local branches go through SubmoduleUpdater with a
 * CheckoutExecutor, which may fast-forward first. Remote branches go straight to
 * CommitCheckoutOperation.performCheckout, which can create a local branch and set its upstream.
 */
package norterex;

final class CheckoutBranchOperation extends SingleKeyOperation {
    final RefName branch;
    /**
     * Name of the local branch to create from a remote branch, or null for none; only the remote
     * path uses it.
     */
    private final RefName localBranchToCreate;
    final boolean mergeTrackedBranch;
    final boolean overwriteLocalBranch;
    /**
     * Passed to performCheckout as its track flag, which decides whether the new local branch gets
     * the remote branch as upstream.
     */
    private final boolean fetchRemote;
    private final RemoteIdentity2 remoteToFetch;
    final StashOptionsOwner options;
    private final RepositoryState4 resultHandler;
    final ActionContext monitor;

    /**
     * Only options and resultHandler are checked here, but process dereferences branch, so it must
     * not be null either.
     */
    public CheckoutBranchOperation(RepositoryFileMapper fileMapper, RefName branch, RefName localBranchToCreate, boolean mergeTrackedBranch, boolean overwriteLocalBranch, boolean fetchRemote, RemoteIdentity2 remoteToFetch, StashOptionsOwner options, RepositoryState4 resultHandler, ActionContext monitor) {
        super(fileMapper);
        if (options == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "7"));
        } else if (resultHandler == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "8"));
        } else {
            this.branch = branch;
            this.localBranchToCreate = localBranchToCreate;
            this.mergeTrackedBranch = mergeTrackedBranch;
            this.overwriteLocalBranch = overwriteLocalBranch;
            this.fetchRemote = fetchRemote;
            this.remoteToFetch = remoteToFetch;
            this.options = options;
            this.resultHandler = resultHandler;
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
            log.info("Check out branch " + entry + " (branch=" + this.branch + ";localBranchToCreate=" + this.localBranchToCreate + ";mergeTrackedBranch" + this.mergeTrackedBranch + ";remoteToFetch=" + this.remoteToFetch + ")");
            // On the local-branch path, localBranchToCreate and fetchRemote are not passed on; the
            // executor reads branch, mergeTrackedBranch and overwriteLocalBranch from this object.
            if (!this.branch.isRemoteBranch()) {
                SubmoduleUpdater.updateWithHandler(new CheckoutExecutor(this, repository, progress, entry), repository, this.resultHandler, progress, executionContext, flags, cancelToken);
            } else {
                CommitCheckoutOperation.performCheckout(this.branch, this.overwriteLocalBranch, this.localBranchToCreate, this.fetchRemote, entry, repository, progress, executionContext, "Checkout", this.options, this.resultHandler, flags, cancelToken, this.monitor);
            }
            // Returns null in every case.
            return null;
        }
    }
}
