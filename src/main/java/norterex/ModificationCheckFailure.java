/*
 * Handler for a failed modification check: it shows an error dialog with the check's title and the
 * process error's message as details, and does not run the confirmed action.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class ModificationCheckFailure implements ActionHandler {

    final ProcessException error;
    final LocalModificationCheck check;
    ModificationCheckFailure(LocalModificationCheck check, ProcessException error) {
        this.check = check;
        this.error = error;
    }

    @Override
    public void run(@NotNull ActionContext checkContext) {
        MessageDialog.create(this.check.title, "Could not detect local modifications!", "Details: " + this.error.getMessage(), false, null, checkContext);
    }
}
