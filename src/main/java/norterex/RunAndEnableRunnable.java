/*
 * Runs the page's loaded callback first, then marks the page loaded and applies the enabled flag
 * the page recorded meanwhile.
 */
package norterex;

class RunAndEnableRunnable
	implements Runnable {
	final Runnable runnable;
	final AbstractLogChooserPage page;

	RunAndEnableRunnable(AbstractLogChooserPage page, Runnable runnable) {
		this.page = page;
		this.runnable = runnable;
	}

	@Override
	public void run() {
		runnable.run();
		((AbstractLogChooserPage)page).loaded = true;
		page.applyEnabled(page.enabled);
	}
}
