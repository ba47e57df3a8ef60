/*
 * Opens a ProgressDialog on the startup task's display, which reopens each application window.
 */
package norterex;

class ShowWindowTask implements Runnable {
    final MainStartup task;
    ShowWindowTask(final MainStartup task) {
	super();
	this.task=task;

    }

    @Override
    public void run() {
		new ProgressDialog(this, task.display).open();
    }
}
