/*
 * Wraps one volatile flag; reads see the latest write, but a test followed by setBusy needs the
 * lock's monitor to be atomic.
 */
package norterex;

/**
 * A flag that lets only one run of a task go at a time: a run sets it busy and returns it to idle
 * when done. Callers synchronize on the lock to test and set it together.
 */
final class TaskLock
{
  private volatile boolean idle;

  TaskLock( boolean idle )
  {
    this.idle = idle;
  }

  boolean isIdle()
  {
    return idle;
  }

  void setBusy()
  {
    idle = false;
  }

  void setIdle()
  {
    idle = true;
  }
}
