/*
 * Performs the install for a BundleUpgradeTask when TaskProgress calls load, using the task's
 * file, build number, release key and the given flags, and reports failures to the user. It always
 * returns null.
 */
package norterex;

class UpgradeResultHandler implements ResultLoader {
	final BundleUpgradeTask task;

	UpgradeResultHandler(BundleUpgradeTask task) {
		this.task = task;
	}

	public ActionHandler load(Flags flags, CancelToken cancelToken) {
		if (flags == null)
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null",
					new Object[] { "0" }));
		if (cancelToken == null)
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null",
					new Object[] { "1" }));
		try {
			this.task.installer.install(this.task.file, this.task.bundle.getBuildNumber().intValue(),
					this.task.bundle.getReleaseKey(), flags);
		} catch (InstallCancelledException e) {
			this.task.onDone.run();
		} catch (UpgradeException e) {
			String message = e.getMessage();
			// Expected upgrade failures are logged as info and shown as a warning; the rest are
			// logged with the exception and shown as an error.
			if (e.isExpected()) {
				UpdateContext.getDialogs().info(message);
				Dialogs.showWarning(AppInfo.getTitle(), message, e.getDetails(), true, this.task.owner);
			} else {
				UpdateContext.getDialogs().error(message, e);
				Dialogs.showError(AppInfo.getTitle(), message, e.getDetails(), true, this.task.owner);
			}
		}
		return null;
	}
}
