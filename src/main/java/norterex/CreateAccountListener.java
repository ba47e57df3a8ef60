/*
 * SWT listener for the Create Account link: any event opens the owning panel's provider sign-up
 * address in a browser.
 */
package norterex;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class CreateAccountListener implements Listener {

    final CredentialsPanel owner;

    CreateAccountListener(CredentialsPanel panel) {
        owner = panel;
    }

    @Override
    public void handleEvent(Event event) {
        BrowserLauncher.open(owner.settings.getSignUpUrl());
    }
}
