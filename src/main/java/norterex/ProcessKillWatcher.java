/*
 * Polls a kill condition, pausing with Clock.sleep(0.1) between checks, and returns once the first
 * flag array is set. When a kill is requested it sets the second flag, destroys the process,
 * releases two semaphore permits and returns.
 */
package norterex;

import java.util.concurrent.Semaphore;

final class ProcessKillWatcher implements Runnable {

	ProcessKillWatcher(boolean[] cancelled, KillCondition killCondition, boolean[] killed, Process process, Semaphore semaphore) {
		this.cancelled = cancelled;
		this.killCondition = killCondition;
		this.killed = killed;
		this.process = process;
		this.semaphore = semaphore;
	}

	@Override
	public void run() {
		while (true) {
			synchronized (cancelled) {
				if (cancelled[0]) {
					return;
				}
			}
			if (killCondition.isKillRequested()) {
				synchronized (killed) {
					killed[0] = true;
				}
				ProcessRunner.log.info("killing process");
				process.destroy();
				semaphore.release(2);
				return;
			}
			Clock.sleep(0.1D);
		}
	}

	final boolean[] cancelled;
	final KillCondition killCondition;
	final boolean[] killed;
	final Process process;
	final Semaphore semaphore;
}
