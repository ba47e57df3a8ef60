package norterex;

/**
 * Action called when the user clicks Exit to kill the hanging process.
 */
class KillProcessListener extends AbstractAction {
	final ShowHangDialogTask dialogTask;

	KillProcessListener(ShowHangDialogTask dialogTask) {
		this.dialogTask = dialogTask;
	}

	/**
	 * Dialog has closed and we need to clear the reference to it
	 */
	@Override
	public void close(int returnCode) {
		// Clears the reference so a later timeout can show a new dialog.
		dialogTask.hangTask.detector.dialog = null;
		super.close(returnCode);
	}

	/**
	 * Kills the hanging process
	 */
	@Override
	protected void execute() {
		HangDetector.log.warn("killing process " + dialogTask.hangTask.command);
		// Cancels through the canceller handed to onStart.
		dialogTask.hangTask.killer.cancel();
	}
}
