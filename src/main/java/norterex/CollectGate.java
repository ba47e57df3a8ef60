/*
 * Wraps a ReentrantLock, optionally fair, as a gate that lets one thread at a time collect
 * changes.
 */
package norterex;

import java.util.concurrent.locks.ReentrantLock;

/**
 * Lets one thread at a time collect changes; the others wait in {@link #acquire()} until the
 * collecting thread calls {@link #release()}.
 */
final class CollectGate {

	private final ReentrantLock lock;

	/**
	 * @param fair whether waiting threads pass in the order they arrived
	 */
	CollectGate(boolean fair) {
		this.lock = new ReentrantLock(fair);
	}

	/** Whether no thread holds the gate now. */
	public boolean isIdle() {
		// Only a snapshot, since another thread may take the gate right after this returns true.
		return !lock.isLocked();
	}

	public void acquire() {
		// The lock is reentrant: the holding thread may acquire again and must release once per
		// acquire, and only the holder may release, else unlock throws
		// IllegalMonitorStateException.
		lock.lock();
	}

	public void release() {
		lock.unlock();
	}
}
