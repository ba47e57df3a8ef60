/*
 * Executing this action posts the owning task's accelerators key to its settings store under
 * "settings.accelerators".
 */
package norterex;

class SaveAcceleratorsAction extends AbstractAction {

    final CustomizeAcceleratorsTask owner;

    SaveAcceleratorsAction(CustomizeAcceleratorsTask owner) {
        this.owner = owner;
    }

    /** {@inheritDoc} */
    @Override
    protected void execute() {
        owner.settingsStore.postLines("settings.accelerators", owner.acceleratorsKey);
    }

}
