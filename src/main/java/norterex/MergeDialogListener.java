/*
 * Keeps the history selection enabled exactly while the dialog's "with revision" radio button is
 * selected, on every radio change.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class MergeDialogListener implements CommandListener {
    final MergeDialog dialog;

    MergeDialogListener(MergeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCommand(@NotNull CommandEvent event) {
        // dialog.revision is non-null here because the listener is added only after that button is
        // created.
        this.dialog
                .getSelection()
                .setEnabled(this.dialog.revision.isSelected());
    }
}
