/*
 * Runs the installer step for a bundle as a progress task, handing TaskProgress an InstallerTask
 * built from this object, the installer's runner and an error handler bound to the owner.
 */
package norterex;

class InstallerLauncher implements Runnable {
	final LicenseKey bundle;
	final ActionContext owner;
	final UpgradeInstaller installer;

	InstallerLauncher(UpgradeInstaller installer, LicenseKey bundle, ActionContext owner) {
		this.installer = installer;
		this.bundle = bundle;
		this.owner = owner;
	}

	public void run() {
		ResultLoader h = new InstallerTask(this);
		TaskProgress.run(h, this.installer.runner, AppInfo.getTitle(), false, false,
				new ActionErrorHandler(this.owner), this.owner);
	}
}
