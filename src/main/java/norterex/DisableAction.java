package norterex;

/**
 * Runs the owning pull dialog as a fetch only.
 */
class DisableAction extends ActionItem {

    final PullDialog2 owner;

    DisableAction(final PullDialog2 pushDialog) {
        this.owner = pushDialog;
    }

    @Override
    protected void execute() {

        owner.performAction(false);
    }
}
