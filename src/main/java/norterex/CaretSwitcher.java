/*
 * Focus listener linking a styled text to a caret the owner supplies; event types other than
 * FocusIn and FocusOut are ignored.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Caret;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class CaretSwitcher implements Listener {
    final StyledText text;
    final Caret caret;
    final AbstractLinkPanel owner;

    CaretSwitcher(final AbstractLinkPanel owner, final StyledText text, final Caret caret) {
        this.owner = owner;
        this.text = text;
        this.caret = caret;
    }

    // Shows the caret only while the text has focus.
    @Override public void handleEvent(final Event event) {
        if (event.type == SWT.FocusIn) {
            this.text.setCaret(this.caret);
        }
        else if (event.type == SWT.FocusOut) {
            this.text.setCaret((Caret)null);
            // Moving the selection to offset 0 also drops any selected range, so an unfocused text
            // shows neither a caret nor a highlight.
            this.text.setSelection(0);
        }
    }
}
