package norterex;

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

    // Shows the caret only while the text has focus (15 = FocusIn, 16 = FocusOut).
    @Override public void handleEvent(final Event event) {
        // On focus in the stored caret is installed again, so the same instance must stay alive
        // for the listener's lifetime.
        if (event.type == 15) {
            this.text.setCaret(this.caret);
        }
        else if (event.type == 16) {
            // Removing the caret and collapsing the selection to offset 0 leaves no visible cursor
            // or highlight in an unfocused text.
            this.text.setCaret((Caret)null);
            this.text.setSelection(0);
        }
    }
}
