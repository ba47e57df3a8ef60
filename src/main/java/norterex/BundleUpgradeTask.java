/*
 * Runs an upgrade install for one bundle file as a progress task. run wraps this task in an
 * UpgradeResultHandler, which reads these fields, and hands it to TaskProgress with the
 * installer's runner and an error handler bound to the owner.
 */
package norterex;

import java.io.File;

class BundleUpgradeTask implements Runnable {
	final File file;
	final LicenseKey bundle;
	final Runnable onDone;
	final ActionContext owner;
	final UpgradeInstaller installer;

	BundleUpgradeTask(UpgradeInstaller installer, File file, LicenseKey bundle, Runnable onDone, ActionContext owner) {
		this.installer = installer;
		this.file = file;
		this.bundle = bundle;
		this.onDone = onDone;
		this.owner = owner;
	}

	public void run() {
		ResultLoader h = new UpgradeResultHandler(this);
		String frame = AppInfo.getTitle();
		TaskProgress.run(h, this.installer.runner, frame, false, true, new ActionErrorHandler(this.owner), this.owner);
	}
}
