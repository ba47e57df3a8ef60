/*
 * Confirmation action for the Continue-only unshelve prompt: executing it queues a
 * RevisionSelectAction for the same context on the request's cache.
 */
package norterex;

final class ContinueUnshelveCallback extends AbstractAction {

	final ExtensionsRequest owner;
	final RepositoryFileMapper context;

    ContinueUnshelveCallback(ExtensionsRequest request, RepositoryFileMapper changeContext) {
        this.owner = request;
        this.context = changeContext;
    }

    @Override
    protected void execute() {
        owner.getCache().register(new RevisionSelectAction(context), new PrefixFilter("Unshelve"));
    }
}
