/*
 * Listener that opens the GitHub signup page in a browser on any event, without reading the event
 * or the panel it holds.
 */
package norterex;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class SignupLinkListener implements Listener {
   final HostingAccountPanel2 panel;

   SignupLinkListener(final HostingAccountPanel2 panel) {
      this.panel = panel;
   }

   @Override
   public void handleEvent(final Event event) {
      BrowserLauncher.open("https://github.com/signup/free");
   }
}
