package norterex;

import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.jetbrains.annotations.NotNull;

/**
 * Button action that fills text chosen from the log into the message.
 */
class SelectFromLogAction extends ActionItem implements CompletionHandler2 {

    private final StyledText textArea;
    final CommitMessagePanel2 owner;

    public SelectFromLogAction(
            CommitMessagePanel2 owner,
            final @NotNull StyledText textArea)
    {
        super();
        this.owner = owner;
        this.textArea = textArea;
        setText(Messages.get("Select from Log"));
        update();
    }

    @Override
    protected boolean isEnabled() {
        return super.isEnabled() && owner.isSourceAvailable();
    }

    @Override
    protected void execute() {
        owner.attachAction(this);
    }

    /**
     * Afterwards the inserted text is selected and the editor takes focus.
     */
    public void replaceSelection(final @NotNull String text) {
        final Point point = textArea.getSelection();
        final int oldLength = textArea.getCharCount();

        // If the text has not been touched since it was last set and there is
        // no selection (start and end are equal), replace everything.
        // Otherwise insert the text at the caret, replacing any selection.
        if(owner.caretMoved && point.x == point.y) {
            point.x = 0;
            point.y = oldLength;
            textArea.setText(text);
        } else {
            textArea.insert(text);
        }

        final int newLength = textArea.getCharCount();
        // Extends the selection by the length change; for example a selection of 2 to 2 with 10
        // characters growing to 15 becomes 2 to 7.
        textArea.setSelection(point.x, point.y + newLength - oldLength);
        textArea.setFocus();
    }

    @Override
    public void complete(Object arg) {
        replaceSelection((String)arg);
    }
}
