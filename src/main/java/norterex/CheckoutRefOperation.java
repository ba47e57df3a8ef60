/*
 * Checks out the executor's branch within an AutoStashOperation. That operation calls doStash with
 * the stash choice, and the checkout command receives the branch, the stash flag, the listener and
 * the flags.
 */
package norterex;

class CheckoutRefOperation extends AutoStashOperation {
    final CheckoutExecutor executor;

    CheckoutRefOperation(CheckoutExecutor executor, String title, LocalRepository repository, OutputListener listener, boolean autoStash, Flags flags, StashOptionsOwner options, ActionContext monitor) {
        super(title, repository, listener, autoStash, flags, options, monitor);
        this.executor = executor;
    }

    /**
     * Uses the repository passed in by the caller rather than one held by the executor.
     */
    protected void doStash(boolean stash, LocalRepository repository, OutputListener listener, Flags flags) throws ProcessException {
        if (repository == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else {
            repository.createCheckoutCommand().checkout(this.executor.checkoutOperation.branch, (String)null, stash, false, listener, flags);
        }
    }
}
