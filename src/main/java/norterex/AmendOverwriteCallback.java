/*
 * Routes the two buttons of the amend-or-overwrite prompt into ShelveNameDialog.finishShelve: the
 * first passes (true, false), the second passes (false, true).
 */
package norterex;

class AmendOverwriteCallback extends ChoiceListener {

	final ShelveNameDialog dialog;

    AmendOverwriteCallback(ShelveNameDialog nameDialog) {
        dialog = nameDialog;
    }

    @Override
    protected void onFirst() {
        dialog.finishShelve(true, false);
    }

    @Override
    protected void onSecond() {
        dialog.finishShelve(false, true);
    }
}
