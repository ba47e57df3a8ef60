package norterex;

/**
 * Runnable posted asynchronously to the SWT thread.
 * Clears the dialog reference and closes it if it is present.
 */
class ClearDialogTask implements Runnable {
	final HangDetector detector;

	ClearDialogTask(HangDetector detector) {
		this.detector = detector;
	}

	/**
	 * Closes the detector's dialog, if any.
	 */
	@Override
	public void run() {
		// the SWT thread task has potentially been executed several times
		if (detector.dialog == null) {
			return;
		}

		// try to close and clear the reference
		detector.dialog.closeDialog();
		// Set to null after closeDialog as well, in case the close path did not already clear it.
		detector.dialog = null;
	}
}
