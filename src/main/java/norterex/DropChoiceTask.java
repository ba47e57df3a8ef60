/*
 * Callback passed to DropChoiceDialog.open; when it executes, it runs whichever action the user
 * selected in that dialog.
 */
package norterex;

class DropChoiceTask extends AbstractAction {
    final DropChoiceDialog dialog;
    final DropExecutor owner;

    DropChoiceTask(DropExecutor owner, DropChoiceDialog dialog) {
        super();
        this.dialog = dialog;
        this.owner = owner;
    }

    @Override
    protected void execute() {
        dialog.getSelectedAction().run();
    }
}
