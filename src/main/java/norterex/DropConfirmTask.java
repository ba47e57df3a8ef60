/*
 * Callback for the single-action confirm dialog; it runs the one action that was confirmed.
 */
package norterex;

class DropConfirmTask extends AbstractAction {
    final ItemDescriptor action;
    final DropExecutor owner;

    DropConfirmTask(DropExecutor owner, ItemDescriptor action) {
        super();
        this.action = action;
        this.owner = owner;
    }

    @Override
    protected void execute() {
        action.run();
    }
}
