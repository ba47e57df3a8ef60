/*
 * A Semaphore whose await turns a timed tryAcquire into a boolean result and restores the thread's
 * interrupt flag when the wait is interrupted.
 */
package norterex;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * A signal that a waiting thread hands to a directory monitor; the monitor releases it once the
 * changes made before the request have been collected.
 */
final class WaitSignal extends Semaphore {

	/**
	 * With zero permits, await blocks until another thread calls release; a positive count lets
	 * that many acquires succeed at once.
	 */
	WaitSignal(int permits) {
		super(permits);
	}

	/**
	 * Waits up to the given milliseconds for the signal.
	 *
	 * @return false if it was not released in time or the wait was interrupted
	 */
	public boolean await(long millis) {
		try {
			return tryAcquire(millis, TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return false;
		}
	}
}
