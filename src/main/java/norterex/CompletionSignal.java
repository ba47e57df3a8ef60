/*
 * All access to the flag goes through the object's monitor. signal sets it and wakes every waiter,
 * and await loops on wait until it is set.
 */
package norterex;

/**
 * A one-way latch that a queued task signals when it ends; callers that must wait for the task
 * block in {@link #await()} until then.
 */
public final class CompletionSignal {

    /**
     * Never reset once true, so every later await returns at once.
     */
    private boolean signalled;

    /**
     * Passing true creates a signal that is already given.
     */
    public CompletionSignal(boolean signalled) {
        this.signalled = signalled;
    }

    public synchronized void signal() {
        signalled = true;
        notifyAll();
    }

    /**
     * Waits until the signal is given. An interrupt ends the wait early and stays set on the
     * thread.
     */
    public synchronized void await() {
        // The loop checks again after each wake-up, so a spurious wake-up does not end the wait.
        while (!signalled) {
            try {
                wait();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }
}
