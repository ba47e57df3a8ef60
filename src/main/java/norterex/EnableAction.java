package norterex;

/**
 * Runs the owning pull dialog as a pull.
 */
class EnableAction extends ActionItem {

    final GitPullDialog owner;

    EnableAction(final GitPullDialog dialog) {
        this.owner = dialog;
    }

    @Override
    protected void execute() {

        owner.performAction(true);
    }
}
