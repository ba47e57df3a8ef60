/*
 * Handler for a completed modification check. A clean repository runs the confirmed action at
 * once; otherwise a confirm dialog with the check's title, message and details is shown, and
 * RunConfirmedAction runs the action on approval.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class ModificationCheckSuccess implements ActionHandler {

    final boolean clean;
    final LocalModificationCheck check;
    ModificationCheckSuccess(LocalModificationCheck check, boolean clean) {
        this.check = check;
        this.clean = clean;
    }

    @Override
    public void run(@NotNull ActionContext actionContext) {
        if (this.clean) {
            this.check.onConfirm.run();
        } else {
            (new ConfirmDialog(this.check.title, this.check.message, "Click " + Messages.getCancelLabel() + " if unsure.", this.check.details, true, null, actionContext)).open(new RunConfirmedAction(this));
        }

    }
}
