/*
 * Clears the panel's caretMoved flag on every caret move, so a later log selection inserts at the
 * caret instead of replacing all text.
 */
package norterex;

import org.eclipse.swt.custom.CaretEvent;
import org.eclipse.swt.custom.CaretListener;

class CaretResetListener implements CaretListener {

    final CommitMessagePanel2 panel;

    CaretResetListener(CommitMessagePanel2 panel) {
        this.panel = panel;
    }

    public void caretMoved(final CaretEvent event) {
        panel.caretMoved = false;
    }
}
