package norterex;

/**
 * Runs the owning pull dialog as a fetch only.
 */
class DisableAction extends ActionItem {

    final GitPullDialog owner;

    DisableAction(final GitPullDialog pushDialog) {
        this.owner = pushDialog;
    }

    @Override
    protected void execute() {

        owner.performAction(false);
    }
}
