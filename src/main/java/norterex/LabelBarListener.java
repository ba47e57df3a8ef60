/*
 * Dispatches the bar's SWT events: paints with the stored orientation and text, records the press
 * point, runs the action on a release that counts as a click and redraws on resize.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class LabelBarListener implements Listener {
    final boolean vertical;
    final String text;
    final ActionItem model;
    final LabelBar owner;

    LabelBarListener(LabelBar owner, boolean vertical, String text, ActionItem model) {
        this.owner = owner;
        this.vertical = vertical;
        this.text = text;
        this.model = model;
    }

    public void handleEvent(Event event) {
        switch (event.type) {
            case SWT.Paint:
                owner.paintLabel(vertical, text, event.gc);
                break;
            case SWT.MouseDown:
                owner.pressPoint = owner.pointFromEvent(event);
                break;
            case SWT.MouseUp:
                if (!owner.isClick(event)) {
                    // Clearing the press point means a later release without a new press is never
                    // taken as a click.
                    owner.pressPoint = null;
                    break;
                }
                model.execute();
                break;
            case SWT.Resize:
                // The label is centred along the control's length, so any size change needs a full
                // repaint.
                owner.control.redraw();
                break;
        }
    }
}
