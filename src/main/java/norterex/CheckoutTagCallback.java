/*
 * Receives the CheckoutTarget resolved for the last commit and queues a CommitCheckoutOperation
 * for it, labelled Checkout Tag, using the stored options, result handler and monitor.
 */
package norterex;

final class CheckoutTagCallback implements CompletionHandler2<CheckoutTarget> {
    final CommandSetMarker operations;
    final RepositoryFileMapper context;
    final StashOptionsOwner options;
    final RepositoryState4 resultHandler;
    final ActionContext monitor;

    CheckoutTagCallback(CommandSetMarker operations, RepositoryFileMapper context, StashOptionsOwner options, RepositoryState4 resultHandler, ActionContext monitor) {
        this.operations = operations;
        this.context = context;
        this.options = options;
        this.resultHandler = resultHandler;
        this.monitor = monitor;
    }

    /**
     * A null target is rejected before anything is queued.
     */
    public void complete(CheckoutTarget target) {
        if (target == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            this.operations.execute(new CommitCheckoutOperation(this.context, target, this.options, this.resultHandler, this.monitor), new PrefixFilter("Checkout Tag"));
        }
    }
}
