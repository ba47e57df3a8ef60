/*
 * Draws an animated busy marker over a control. setActive creates or drops the BusyIcon, the paint
 * listener draws the icon and text while it exists, and a self-rescheduling timer redraws every
 * frame to move the animation on. Whether the icon is null is the only activity state, so
 * painting, the timer chain and setActive all test it.
 */
package norterex;

import com.miratra.common.gui.BusyIcon;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.jetbrains.annotations.NotNull;

/**
 * Paints a spinning busy icon and "Loading..." in the top left corner of a control while it is
 * active, redrawing every 100 ms to animate it. Used on the SWT thread only.
 */
public final class BusyIndicator implements Listener {
    private static final int FRAME_MILLIS = 100;

    private final Control control;
    private final int inset;
    private BusyIcon icon;
    private String text = "Loading...";

    BusyIndicator(@NotNull Control control, int inset) {
        this.control = control;
        this.inset = inset;
        control.addListener(SWT.Paint, this);
    }

    public void setActive(boolean active) {
        // Nothing happens on a disposed control or when the state would not change, so repeated
        // calls never start a second timer chain.
        if (control.isDisposed() || active == (icon != null)) {
            return;
        }
        icon = active ? new BusyIcon(Clock.now()) : null;
        control.redraw();
        if (active) {
            scheduleFrame();
        }
    }

    /**
     * Shows the indicator with the given text in place of "Loading...".
     */
    public void show(@NotNull String text) {
        this.text = text;
        // If the indicator is already active, setActive(true) below does nothing, so this redraw
        // is what makes the new text appear.
        if (icon != null && !control.isDisposed()) {
            control.redraw();
        }
        setActive(true);
    }

    public void hide() {
        setActive(false);
    }

    @Override
    public void handleEvent(Event event) {
        if (icon == null) {
            return;
        }
        final int height = icon.getHeight();
        icon.paint(inset, inset, height, event);
        final int textHeight = event.gc.getFontMetrics().getHeight();
        // The text starts one inset right of the icon and is centred against the icon height; for
        // example, icon height 16, text height 12 and inset 4 put it at y = 4 + 2 = 6. The final
        // true draws it without filling the background.
        event.gc.drawString(text, inset + icon.getWidth() + inset, inset + (height - textHeight) / 2, true);
    }

    private void scheduleFrame() {
        control.getDisplay().timerExec(FRAME_MILLIS, () -> {
            // The chain ends once the indicator is switched off or the control is gone.
            if (icon != null && !control.isDisposed()) {
                control.redraw();
                scheduleFrame();
            }
        });
    }
}
