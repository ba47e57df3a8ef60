/*
 * Disposes the SWT display first, then ends the whole JVM with exit status -1.
 */
package norterex;

import com.miratra.core.gui.SwtThreads;

class ExitOnError implements Runnable {ExitOnError(DeferredStartup deferredStartup) {
	super();
	this.task=deferredStartup;

}

	@Override
	public void run() {
		SwtThreads.disposeDisplay();
		System.exit(-1);
	}
	final DeferredStartup task;
}
