package norterex;

/**
 * Queues the abort of an interrupted unshelve.
 */
final class AbortUnshelveCallback extends AbstractAction {

	final ExtensionsRequest owner;
	final ChangeContext context;

    AbortUnshelveCallback(ExtensionsRequest request, ChangeContext changeContext) {
        this.owner = request;
        this.context = changeContext;
    }

    @Override
    protected void execute() {
        owner.getTaskQueue().submit(new DeleteShelveTask(context), new PrefixFilter("Unshelve"));
    }
}
