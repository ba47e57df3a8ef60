/*
 * A gate that starts open or closed and only ever goes from closed to open. Both methods
 * synchronize on the latch, and await blocks in wait() until countDown sets the flag.
 */
package norterex;

/**
 * A one-shot gate: threads calling {@link #await()} wait until it is opened by
 * {@link #countDown()}, or pass at once when it was created open.
 */
public final class Latch {

  private boolean open;

  public Latch(boolean open) {
    this.open = open;
  }

  /** Opens the gate and wakes the waiting threads. */
  public synchronized void countDown() {
    open = true;
    notifyAll();
  }

  /** Waits until the gate is open; an interrupt is kept for the caller and the wait goes on. */
  public synchronized void await() {
    boolean interrupted = false;
    // Loops so that a spurious wakeup waits again; only the open flag ends the loop.
    while (!open) {
      try {
        wait();
      }
      catch (InterruptedException e) {
        interrupted = true;
      }
    }
    if (interrupted) {
      // Restores the interrupt flag once the gate is open, so the caller can still see that an
      // interrupt happened.
      Thread.currentThread().interrupt();
    }
  }
}
