package norterex;

/**
 * Runs the owning pull dialog as a pull.
 */
class EnableAction extends ActionItem {

    final PullDialog2 owner;

    EnableAction(final PullDialog2 dialog) {
        this.owner = dialog;
    }

    @Override
    protected void execute() {

        owner.performAction(true);
    }
}
