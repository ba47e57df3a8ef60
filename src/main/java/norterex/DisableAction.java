package norterex;

/**
 * Disables every entry of the owning dialog.
 */
class DisableAction extends ActionItem {

    final PushDialog owner;

    DisableAction(final PushDialog pushDialog) {
        this.owner = pushDialog;
    }

    @Override
    protected void execute() {

        owner.setEnabledForAll(false);
    }
}
