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
            // The application's windows (TaskOwner.open brings an open shell to the front and activates it).
            for (final TaskOwner owner : task.task.window.getTaskQueue().get().getOwners()) {
                owner.open();
            }
    }
}
