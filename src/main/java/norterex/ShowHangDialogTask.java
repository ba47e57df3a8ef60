/*
 * A Runnable that opens one HangDialog for its HangWatchTask's detector, with a
 * KillProcessListener bound to this task.
 */
package norterex;

class ShowHangDialogTask implements Runnable {
	final HangWatchTask hangTask;

	ShowHangDialogTask(HangWatchTask hangTask) {
		this.hangTask = hangTask;
	}

	@Override
	public void run() {
		// Only one hang dialog per detector; a repeated timeout while it is open is ignored.
		if (hangTask.detector.dialog != null) {
			HangDetector.log.warn("dialog already exists");
			return;
		}

		// Stored on the detector before open is called, so the guard above sees it.
		hangTask.detector.dialog = new HangDialog(hangTask.command, hangTask.detector.context, hangTask.detector.message);
		hangTask.detector.dialog.open(new KillProcessListener(this));
	}
}
