/*
 * Remembers the last focused control other than the owner's and restores it: type 6 records the
 * current focus and installs a display filter for type 15, which updates it; types 7 and 12 remove
 * the filter; type 4 refocuses it if it is not disposed.
 */
package norterex;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class FocusTracker implements Listener {
	private Control lastFocus;
	final EditorHost owner;

	FocusTracker(final EditorHost owner) {
		this.owner = owner;
	}

	@Override
	public void handleEvent(final Event event) {
		if (event.type == 15) {
			if (event.widget != owner.control) {
				lastFocus = (Control) event.widget;
			}
		} else if (event.type == 6) {
			lastFocus = event.display.getFocusControl();
			event.display.addFilter(15, this);
		} else if (event.type == 7 || event.type == 12) {
			event.display.removeFilter(15, this);
		} else if (event.type == 4 && lastFocus != null && !lastFocus.isDisposed()) {
			lastFocus.setFocus();
		}
	}
}
