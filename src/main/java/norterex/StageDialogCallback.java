/*
 * Action run when the stage dialog is confirmed; it passes the dialog's chosen files to the owning
 * StageAction's stageSelected.
 */
package norterex;

class StageDialogCallback extends AbstractAction {

    final StageDialog dialog;
    final StageRequest stage;

    StageDialogCallback(StageRequest request, StageDialog stageDialog) {

        stage=request;
        dialog=stageDialog;
    }

    @Override
    protected void execute() {
        stage.owner.stageSelected(dialog.getSelection());
    }
    
}
