/*
 * trigger moves schedule onto the UI thread, and cancel is meant for that thread too, so pending
 * and generation are kept there. Each timer compares its ticket with generation, so cancel or a
 * later trigger can void it.
 */
package norterex;

import com.miratra.core.gui.SwtThreads;

/**
 * Turns bursts of triggers into single runs on the UI thread, delay milliseconds after a trigger.
 * Triggers may come from any thread.
 */
public abstract class Throttle {

  private final int delay;
  private final boolean restartOnTrigger;
  private boolean pending;
  private int generation;

  /**
   * @param restartOnTrigger whether each trigger postpones a pending run to delay after it;
   *                         otherwise triggers while a run is pending are absorbed by it
   */
  protected Throttle(int delay, boolean restartOnTrigger) {
    this.delay = delay;
    this.restartOnTrigger = restartOnTrigger;
  }

  /** The work to do, on the UI thread, once per burst of triggers. */
  protected abstract void run();

  /** Asks for a run after the delay. */
  public final void trigger() {
    SwtThreads.runNowOrLater(new Runnable() {
      @Override
      public void run() {
        schedule();
      }
    });
  }

  /** Drops a pending run; called on the UI thread. */
  public final void cancel() {
    pending = false;
    generation++;
  }

  private void schedule() {
    if (pending && !restartOnTrigger) {
      return;
    }
    pending = true;
    // Each schedule takes a new ticket, and a timer whose ticket is no longer current does
    // nothing. Example with restart: triggers at 0 and 50 ms take tickets 1 and 2, so only the
    // second timer runs, at 50 ms plus delay.
    final int ticket = ++generation;
    SwtThreads.scheduleTimer(delay, new Runnable() {
      @Override
      public void run() {
        if (ticket != generation) {
          return;
        }
        pending = false;
        Throttle.this.run();
      }
    });
  }
}
