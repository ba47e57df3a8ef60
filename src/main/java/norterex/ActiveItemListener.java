/*
 * Relays an SWT event from one view's control to the tracker, making that view the active item.
 */
package norterex;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class ActiveItemListener implements Listener {
	final TextView item;
	final ActiveItemTracker tracker;

	ActiveItemListener(ActiveItemTracker tracker, TextView item) {
		this.tracker = tracker;
		this.item = item;
	}

	@Override
	public void handleEvent(Event event) {
		this.tracker.setActiveItem(this.item);
	}
}
