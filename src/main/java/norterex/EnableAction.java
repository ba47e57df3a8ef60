package norterex;

/**
 * Enables every entry of the owning dialog.
 */
class EnableAction extends ActionItem {

    final PushDialog owner;

    EnableAction(final PushDialog dialog) {
        this.owner = dialog;
    }

    @Override
    protected void execute() {

        owner.setEnabledForAll(true);
    }
}
