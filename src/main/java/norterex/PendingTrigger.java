/*
 * The sequence is zero until the event is seen and setSequence writes it, and it is read when the
 * trigger is handed over. release passes straight to the wrapped signal.
 */
package norterex;

/**
 * A trigger whose trigger file has been written but whose file-system event has not come back
 * yet. Once the event shows up it takes the event's sequence, and the monitor hands it over with
 * the changes; releasing it releases the waiting trigger.
 */
final class PendingTrigger {
  private final WaitSignal trigger;
  private long sequence;

  private PendingTrigger(WaitSignal trigger) {
    this.trigger = trigger;
  }

  static PendingTrigger create(WaitSignal trigger) {
    return new PendingTrigger(trigger);
  }

  /** The sequence of the file event that revealed the trigger file. */
  synchronized long getSequence() {
    return sequence;
  }

  /**
   * Locked together with getSequence, so a value set on one thread is seen by a thread that reads
   * it later.
   */
  synchronized void setSequence(long sequence) {
    this.sequence = sequence;
  }

  /** Tells the thread waiting on the trigger that the changes before it have been collected. */
  void release() {
    trigger.release();
  }

  @Override
  public String toString() {
    return "PendingTrigger[" + trigger + ", seq=" + getSequence() + "]";
  }
}
