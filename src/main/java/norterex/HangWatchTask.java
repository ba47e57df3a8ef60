/*
 * Background loop that counts one-second ticks for a HangDetector and, after processTimeout quiet
 * ticks, logs the command and every thread's stack and asks the SWT thread to show the hang
 * dialog. Output seen by the detector or a busy shell guard resets the count. Disposal is the only
 * way out, so after a dialog is shown the loop starts counting again.
 */
package norterex;

import com.miratra.core.gui.SwtThreads;
import java.util.Map;

class HangWatchTask implements Runnable {
	final String command;
	final Canceller killer;
	final HangDetector detector;

	HangWatchTask(HangDetector detector, String command, Canceller killer) {
		this.detector = detector;
		this.command = command;
		this.killer = killer;
	}

	@Override
	public void run() {
		HangDetector.log.debug("starting hanging detection (timeout " + HangDetector.processTimeout + "s)");

		//noinspection InfiniteLoopStatement
		while (true) {
			for (int i = 0; i < HangDetector.processTimeout; i++) {
				Clock.sleep(1.0);
				if (detector.isDisposed()) {
					HangDetector.log.debug("disposed");
					return;
				} else if (detector.consumeCommunication()) {
					// communication restarts timer
					HangDetector.log.debug("restart timer - communication");
					// Setting i to 0 lets the loop's increment make the next pass i = 1, so a
					// reset grants processTimeout - 1 more seconds; with 300 that is 299.
					i = 0;
				} else if (detector.shellGuard != null && detector.shellGuard.isBusy()) {
					// dialog restarts timer
					HangDetector.log.debug("restart timer - dialog showing");
					i = 0;
				}
			}

			// process hang
			HangDetector.log.info("Process hangs: '" + command + "'");
			Map<Thread, StackTraceElement[]> traces = Thread.getAllStackTraces();
			for (Thread t : traces.keySet()) {
				HangDetector.log.info(t.getName());
				StackTraceElement[] elements = traces.get(t);
				for (StackTraceElement e : elements) {
					HangDetector.log.info("    at " + e.toString());
				}
			}

			// create a hang dialog
			// must be done in the SWT thread
			SwtThreads.runInSwtThread(new ShowHangDialogTask(this));
		}
	}
}
