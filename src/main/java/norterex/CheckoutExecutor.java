/*
 * Carries out a local branch checkout as the action that SubmoduleUpdater runs, reading the branch
 * and flags from its CheckoutBranchOperation. When mergeTrackedBranch is set, it first checks out
 * the branch with auto-stash, loads the repository config to find the branch's tracked ref, and
 * fast-forwards to that ref. On every path it then calls CommitCheckoutOperation.performCheckout
 * with no branch to create and no result handler.
 */
package norterex;

class CheckoutExecutor implements SubmoduleAction {
    final LocalRepository repository;
    /**
     * The operation's reporter; its status output goes to the checkout, merge and final checkout
     * steps.
     */
    final OperationReporter commitRef;
    final RepositoryFile context;
    final CheckoutBranchOperation checkoutOperation;

    CheckoutExecutor(CheckoutBranchOperation checkoutOperation, LocalRepository repository, OperationReporter commitRef, RepositoryFile context) {
        this.checkoutOperation = checkoutOperation;
        this.repository = repository;
        this.commitRef = commitRef;
        this.context = context;
    }

    public boolean execute(LocalRepository localRepository, OperationReporter progress, ExecutionContext executionContext, Flags flags, CancelToken cancelToken) throws ProcessException {
        if (localRepository == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (progress == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else if (executionContext == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        } else if (flags == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
        } else if (cancelToken == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
        } else {
            if (this.checkoutOperation.mergeTrackedBranch) {
                (new CheckoutRefOperation(this, "Checkout", this.repository, this.commitRef.getStatus(), true, flags, this.checkoutOperation.options, this.checkoutOperation.monitor)).execute();
                RepositoryConfig2 config = RepositoryConfig2.load(this.repository.getValidRepository(), this.repository.getPathProvider());
                RefPair refPair = config.findAnyBranch(this.checkoutOperation.branch);
                // When no tracked ref is found, the fast-forward is skipped, but the checkout
                // below still runs.
                RefName trackedBranch = refPair != null ? refPair.getDestination() : null;
                if (trackedBranch != null) {
                    this.repository.createMergeCommand().fastForward(trackedBranch, this.commitRef.getStatus());
                }
            }

            // A null result handler makes performCheckout run its action directly rather than
            // through SubmoduleUpdater again.
            CommitCheckoutOperation.performCheckout(this.checkoutOperation.branch, this.checkoutOperation.overwriteLocalBranch, (RefName)null, false, this.context, this.repository, this.commitRef, executionContext, "Checkout", this.checkoutOperation.options, (RepositoryState4)null, flags, cancelToken, this.checkoutOperation.monitor);
            return true;
        }
    }
}
