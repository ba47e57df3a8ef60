package norterex;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class CreateAccountListener2 implements Listener {
	final GitLabConfigPanel panel;
	
	CreateAccountListener2(GitLabConfigPanel panel) {
		this.panel = panel;
	}

	@Override
	public void handleEvent(Event event) {
		BrowserLauncher.open("https://gitlab.com");
	}
}
