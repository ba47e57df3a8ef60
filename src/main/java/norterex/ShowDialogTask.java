/*
 * Runs the service task with EventBus.DIALOG_KIND, the bus owner and dispatcher, the given HTTP
 * settings and no parent.
 */
package norterex;

class ShowDialogTask implements Runnable {
    final EventBus owner;
    final HttpSettings context;

    ShowDialogTask(final EventBus owner, final HttpSettings context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void run() {
        owner.service.runTask(EventBus.DIALOG_KIND, owner.context.getOwner(), context, owner.dispatcher, null);
    }
}
