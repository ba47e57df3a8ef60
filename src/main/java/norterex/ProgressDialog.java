package norterex;

import org.eclipse.swt.widgets.Display;

import com.miratra.core.gui.DisplayTask;

class ProgressDialog extends DisplayTask {
    final ShowWindowTask task;

    ProgressDialog(final ShowWindowTask task, final Display display) {
	super(display);
	this.task = task;
    }

    @Override
    protected void execute() {
            task.task.window.getCredentialPrompter().open();
    }
}
