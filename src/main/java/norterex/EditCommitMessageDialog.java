/*
 * A dialog that hosts a commit message editor panel, filled with an initial message. It captures
 * the edited text when the dialog closes.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class EditCommitMessageDialog extends AbstractDialog {
    private final CommitMessagePanel2 editor;
    private String message;

    public EditCommitMessageDialog(String message,
                                   @NotNull CommitMessagePanel2 editor, @NotNull ActionContext context, com.miratra.core.gui.WindowSettings resources) {
        super(268437616, "Edit commit message", "Enter the new commit message.", null, context);
        this.editor = editor;
        this.message = message;
        this.setTitle("Edit Commit Message");
        this.getOkButton().setText("Set Message");
        // The dialog size is read from the window settings under the "editMessage" key.
        this.setSize(resources.getSize("editMessage", 500));
    }

    @NotNull
    @Override
    protected Control createControl(@NotNull Composite parent) {
        Control control = this.editor.createPanel(this.getBinder(), parent);
        // The text is set after the panel is created, because the editor has no controls before
        // createPanel.
        this.editor.setText(this.message);
        this.editor.bindButton(this.controlGroup);
        return control;
    }

    @Override
    protected void onClose(int returnCode) {
        // The text is captured for every return code, so after the dialog closes getMessage
        // returns the edited text even if the dialog was cancelled. Before it closes, getMessage
        // returns the initial message.
        this.message = this.editor.getText();
        super.onClose(returnCode);
    }

    public String getMessage() {
        return this.message;
    }
}
