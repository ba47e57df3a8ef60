/*
 * Cancels a running process by setting the shared flag under its lock, destroying the process, and
 * releasing two permits so a runner waiting on the semaphore stops waiting.
 */
package norterex;

import java.util.concurrent.Semaphore;

final class ProcessCanceller implements Canceller {

	ProcessCanceller(boolean[] cancelled, Process process, Semaphore semaphore) {
		this.cancelled = cancelled;
		this.process = process;
		this.semaphore = semaphore;
	}

	@Override
	public void cancel() {
		synchronized (cancelled) {
			cancelled[0] = true;
		}
		process.destroy();
		semaphore.release(2);
	}

	final boolean[] cancelled;
	final Process process;
	final Semaphore semaphore;
}
