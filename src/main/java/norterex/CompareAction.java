/*
 * Acts as one of the compare dialog's two buttons, labelled Compare Before or Compare After and
 * enabled by the dialog's matching flag. On execute it checks that a regular local file is chosen.
 * An invalid choice shows a validation message and keeps the dialog open; a valid one records the
 * direction and file on the dialog and closes it with code 2.
 */
package norterex;

import java.io.File;

class CompareAction extends ActionItem {
    private final boolean before;
    final CompareDialog dialog;

    public CompareAction(CompareDialog dialog, boolean before) {
        super();
        this.dialog = dialog;
        this.before = before;
        this.setText(before ? "Compare Before" : "Compare After");
        this.setEnabled(before ? dialog.compareBefore : dialog.compareAfter);
    }

    @Override
    protected void execute() {
        try {
            File file = this.dialog.fileChooser.getFile();
            // A null file and a path that is missing or not a regular file are both rejected the
            // same way.
            if (file == null || !file.isFile()) {
                throw new InputException(this.dialog.fileChooser.getControl(), "No (valid) local file selected.", "Please select the local file that you want to compare with the repository file content.");
            }
        } catch (InputException e) {
            ValidationMessages.show(e, this.dialog.getShell());
            return;
        }
        // These fields are what isCompareBefore and getSelectedFile return once the dialog closes.
        this.dialog.chosen = this.before;
        this.dialog.selectedFile = this.dialog.fileChooser.getFile();
        this.dialog.onClose(2);
    }
}
