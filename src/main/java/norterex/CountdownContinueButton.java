/*
 * Counts down 30 seconds from the given start time on the owner dialog's continue button. Each
 * deferred run relabels the button with the seconds left. Once none remain, it stops the action,
 * enables the button and restores its plain label.
 */
package norterex;

import com.miratra.core.gui.DeferredAction;
import org.eclipse.swt.widgets.Widget;

class CountdownContinueButton extends DeferredAction {
    final long startTime;
    final NewVersionDialog owner;

    CountdownContinueButton(NewVersionDialog owner, int time, boolean autoCancel, Widget widget, long st) {
        super(time, autoCancel, widget);
        this.owner = owner;
        this.startTime = st;
    }

    @Override
    protected void execute() {
        // Integer division floors the elapsed seconds: for example, 12,900 ms elapsed gives 12, so
        // the label shows 18.
        long remaining = 30L - (System.currentTimeMillis() - startTime) / 1000L;
        if (remaining <= 0L) {
            cancel();
            owner.continueButton.setEnabled(true);
            owner.continueButton.setText("Continue");
        } else {
            owner.continueButton.setText("Continue (" + remaining + ")");
        }
    }
}
