/*
 * Handles the two-button prompt for an unshelve already in progress. The first choice queues a
 * RevisionSelectAction to continue it, and the second queues a DeleteShelveTask to abort it, both
 * under an "Unshelve" prefix filter.
 */
package norterex;

final class ContinueAbortCallback extends ChoiceListener {

	final ExtensionsRequest owner;

	final RepositoryFileMapper context;

    ContinueAbortCallback(ExtensionsRequest request, RepositoryFileMapper changeContext) {
        this.owner = request;
        this.context = changeContext;
    }

    @Override
    protected void onFirst() {
        owner.getCache().register(new RevisionSelectAction(context), new PrefixFilter("Unshelve"));
    }

    @Override
    protected void onSecond() {
        owner.getCache().register(new DeleteShelveTask(context), new PrefixFilter("Unshelve"));
    }
}
