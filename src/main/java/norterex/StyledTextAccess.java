/*
 * Adapts an SWT StyledText to the TextAccess interface used by the completion code, forwarding
 * text, caret and selection calls to the widget.
 */
package norterex;

import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;

final class StyledTextAccess implements TextAccess {

    final StyledText textWidget;

    StyledTextAccess(StyledText textWidget) {
        this.textWidget = textWidget;
    }

    @Override
    public Control getControl() {
        StyledText control = textWidget;
        if (control == null) throw new IllegalStateException(String.format("@NotNull method must not return null"));
        return control;
    }

    @Override
    public String getText() {
        return textWidget.getText();
    }

    @Override
    public void setText(String text) {
        textWidget.setText(text);
    }

    @Override
    public void insertText(String text) {
        textWidget.insert(text);
    }

    @Override
    public int getCaretOffset() {
        return textWidget.getCaretOffset();
    }

    @Override
    public Rectangle getCaretBounds() {
        int caretOffset = getCaretOffset();
        int line = textWidget.getLineAtOffset(caretOffset);
        Point location = textWidget.getLocationAtOffset(caretOffset);
        // Example: a caret at location (40, 16) with a client-area origin of (0, 0) gives a
        // 1-pixel-wide box at (40, 19) as tall as the caret's line; the 3 is added to y only.
        return new Rectangle(location.x + textWidget.getClientArea().x, location.y + textWidget.getClientArea().y + 3, 1, textWidget.getLineHeight(line));
    }

    @Override
    public boolean hasSelection() {
        // True only when at least one character is selected; an empty range at the caret counts as
        // none.
        return textWidget.getSelectionCount() > 0;
    }

    @Override
    public void setSelection(int start, int end) {
        textWidget.setSelection(start, end);
    }
}
