/*
 * Runs the checked action once the user approves the local-modification confirm dialog.
 */
package norterex;

class RunConfirmedAction extends AbstractAction {
    final ModificationCheckSuccess result;

    RunConfirmedAction(ModificationCheckSuccess result) {
        this.result = result;
    }

    @Override
    protected void execute() {
        this.result.check.onConfirm.run();
    }
}
