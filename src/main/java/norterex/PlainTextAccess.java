/*
 * Every method forwards to the wrapped Text widget and maps the TextAccess names onto SWT's. The
 * caret offset comes from getCaretPosition, and the control is the widget itself.
 */
package norterex;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

/**
 * TextAccess over a plain SWT Text, exposing caret, selection and insertion.
 */
final class PlainTextAccess implements TextAccess {

    final Text textWidget;

    PlainTextAccess(Text textWidget) {
        this.textWidget = textWidget;
    }

    @Override
    public Control getControl() {
        return textWidget;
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
        // SWT's insert replaces the current selection, or inserts at the caret when nothing is
        // selected.
        textWidget.insert(text);
    }

    @Override
    public int getCaretOffset() {
        return textWidget.getCaretPosition();
    }

    /**
     * Caret rectangle in control coordinates, 1 pixel wide and one line tall.
     */
    @Override
    public Rectangle getCaretBounds() {
        Point location = textWidget.getCaretLocation();
        return new Rectangle(location.x, location.y, 1, textWidget.getLineHeight());
    }

    @Override
    public boolean hasSelection() {
        // An empty selection counts as none, even though the caret still marks a position.
        return textWidget.getSelectionCount() > 0;
    }

    @Override
    public void setSelection(int start, int end) {
        // In SWT the end offset is exclusive, so setSelection(2, 5) selects three characters.
        textWidget.setSelection(start, end);
    }
}
