/*
 * Deletes in the focused SWT text field of the action context's window. StyledText gets its own
 * delete-next action, while a plain Text gets a one-character selection replaced by an empty
 * string. Non-editable fields and other controls are left alone.
 */
package norterex;

import org.eclipse.swt.custom.ST;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;

/**
 * Deletes, as the Delete key does, the selected text or else the character after the caret in the
 * text field that has the focus in the editor window; nothing while the repository is read-only.
 */
final class DeleteAction extends ActionItem
{
    @NotNull
    private final RepositoryModel model;
    @NotNull
    private final ActionContext context;

    /**
     * The state source is not kept; only the model and context reach the action.
     */
    static DeleteAction create(@NotNull RepositoryModel model, @NotNull java.util.function.Supplier<?> stateSource, @NotNull ActionContext context) {
        return new DeleteAction(model, context);
    }

    private DeleteAction(@NotNull RepositoryModel model, @NotNull ActionContext context) {
        this.model = model;
        this.context = context;
    }

    @Override
    protected void execute() {
        final Shell shell = context.getShell();
        // A missing or disposed shell has no focus control to act on, so the action does nothing,
        // as it does for a read-only repository.
        if (this.model.isReadOnly() || shell == null || shell.isDisposed()) {
            return;
        }
        final Control focus = shell.getDisplay().getFocusControl();
        if (focus instanceof StyledText) {
            final StyledText text = (StyledText) focus;
            if (text.getEditable()) {
                // DELETE_NEXT removes the selection if there is one, else the character after the
                // caret.
                text.invokeAction(ST.DELETE_NEXT);
            }
        } else if (focus instanceof Text) {
            final Text text = (Text) focus;
            if (!text.getEditable()) {
                return;
            }
            final Point selection = text.getSelection();
            // With no selection and the caret before the end, for example caret 4 in "abcdef",
            // this selects 4..5 so the insert removes "e". At the end of the text nothing is
            // selected and the insert changes nothing.
            if (selection.x == selection.y && selection.y < text.getCharCount()) {
                text.setSelection(selection.x, selection.x + 1);
            }
            // Replaces the current selection with nothing, which is the actual delete.
            text.insert("");
        }
    }
}
