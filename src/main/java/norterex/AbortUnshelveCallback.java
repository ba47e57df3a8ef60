/*
 * Confirmation action for the Abort-only unshelve prompt: executing it hands a DeleteShelveTask
 * for the same repository context to the request's cache under an "Unshelve" prefix filter.
 */
package norterex;

final class AbortUnshelveCallback extends AbstractAction {

	final ExtensionsRequest owner;
	final RepositoryFileMapper context;

    AbortUnshelveCallback(ExtensionsRequest request, RepositoryFileMapper changeContext) {
        this.owner = request;
        this.context = changeContext;
    }

    @Override
    protected void execute() {
        owner.getCache().register(new DeleteShelveTask(context), new PrefixFilter("Unshelve"));
    }
}
