/*
 * Interface over text widgets, so that callers can read, replace and insert text and work with the
 * caret and selection without knowing the widget type.
 */
package norterex;

import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;

/**
 * Uniform access to a text widget (plain or styled): its text, caret, selection and insertion.
 */
interface TextAccess {

    Control getControl();

    String getText();

    void setText(String text);

    /** Inserts the text at the caret, replacing the selection. */
    void insertText(String text);

    int getCaretOffset();

    /** The caret's bounds, relative to the control. */
    Rectangle getCaretBounds();

    boolean hasSelection();

    void setSelection(int start, int end);
}
