/*
 * Accept action of the resolve confirmation: it queues the resolve task through the resolver and
 * then runs the callback passed to confirmResolve.
 */
package norterex;

class ResolveConfirmAction extends ConfirmActionBase {
    final Runnable callback;
    final ConflictResolver resolver;

    ResolveConfirmAction(ConflictResolver conflictResolver, Runnable runnable) {
        super();
        resolver = conflictResolver;
        callback = runnable;
    }

    @Override
    protected void onAccept() {
        // Queuing comes first, so the callback runs only after the task is registered.
        resolver.markResolved();
        this.onFinish();
    }

    @Override
    protected void onFinish() {
        callback.run();
    }
}
