/*
 * Opens the executable settings category after the refresh error dialog closes, but only when the
 * failure's cause is a user-facing ExecutableException; the dialog result itself is ignored.
 */
package norterex;

class ExecutableFixListener implements DialogOption {

	final RefreshErrorRunnable owner;

	ExecutableFixListener(RefreshErrorRunnable owner) {
		this.owner = owner;
	}

	@Override
	public void onResult(int result) {
		if(owner.cause instanceof ExecutableException && ((ExecutableException)owner.cause).isUserFacing()) {
			owner.task.permissionUpdater.selectCategory(SettingsCategory.EXECUTABLE, owner.task.progressParent);
		}
	}

}
