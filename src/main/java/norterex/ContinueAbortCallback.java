package norterex;

/**
 * First choice continues the interrupted unshelve, second aborts it, matching the dialog's button
 * order.
 */
final class ContinueAbortCallback extends OptionCallback {

	final ExtensionsRequest owner;

	final ChangeContext context;

    ContinueAbortCallback(ExtensionsRequest request, ChangeContext changeContext) {
        this.owner = request;
        this.context = changeContext;
    }

    @Override
    protected void onFirst() {
        owner.getTaskQueue().submit(new RevisionSelectAction(context), new PrefixFilter("Unshelve"));
    }

    @Override
    protected void onSecond() {
        owner.getTaskQueue().submit(new DeleteShelveTask(context), new PrefixFilter("Unshelve"));
    }
}
