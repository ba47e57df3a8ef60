/*
 * SWT listener that opens the GitLab website in the browser for every event it receives, whatever
 * the event's details.
 */
package norterex;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class GitLabSignUpListener implements Listener {
	final GitLabConfigPanel panel;
	
	GitLabSignUpListener(GitLabConfigPanel panel) {
		this.panel = panel;
	}

	@Override
	public void handleEvent(Event event) {
		BrowserLauncher.open("https://gitlab.com");
	}
}
