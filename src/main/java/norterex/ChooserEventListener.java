/*
 * Switches the welcome page to the reopen option when the recent-repositories table gains focus;
 * WelcomePage registers it for FocusIn.
 */
package norterex;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class ChooserEventListener
	implements Listener {
	final WelcomePage welcomePage;

	ChooserEventListener(WelcomePage welcomePage) {
		this.welcomePage = welcomePage;
	}

	@Override
	public void handleEvent(Event event) {
		welcomePage.reopenRadio.select();
	}
}
