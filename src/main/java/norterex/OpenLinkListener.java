/*
 * SWT listener for the page's link control; any event opens the page's link target with the
 * browser launcher.
 */
package norterex;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class OpenLinkListener implements Listener {

    final LicenseFilePage page;

    OpenLinkListener(LicenseFilePage page) {
        this.page = page;
    }

    @Override
    public void handleEvent(Event event) {
        BrowserLauncher.open(page.linkTarget);
    }
}
