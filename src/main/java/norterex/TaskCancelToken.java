/*
 * Cancel token tied to a UI action. It owns a CancelTaskWorker and refreshes it when the armed
 * state changes or reset runs, so the action is enabled only while the token is enabled, armed and
 * not yet cancelled. It must be constructed on the SWT thread, and cancel() works only while armed
 * and then disarms.
 */
package norterex;

import com.miratra.core.gui.SwtThreads;

public class TaskCancelToken implements CancelToken
{
  private boolean armed;
  private boolean cancelled;
  private final boolean enabled;
  private final ActionItem task;

  public TaskCancelToken()
  {
    this( true );
  }

  public TaskCancelToken( boolean enabled )
  {
    SwtThreads.checkSwtThread();

    this.enabled = enabled;
    task = new CancelTaskWorker( this );
    task.update();
  }

  @Override
  public synchronized boolean isCancelled()
  {
    return cancelled;
  }

  @Override
  public void setCancelled( boolean pState )
  {
    if ( !enabled )
    {
      return;
    }
    synchronized ( this )
    {
      if ( armed == pState )
      {
        return;
      }
      armed = pState;
    }
    // The update runs after the lock is released, and canCancel is synchronized, so the worker
    // reads the new armed state.
    task.update();
  }

  public synchronized void cancel()
  {
    if ( !armed )
    {
      return;
    }
    cancelled = true;
    armed = false;
  }

  /**
   * The only way to clear cancelled; it also disarms, so setCancelled(true) is needed before
   * cancelling again.
   */
  public void reset()
  {
    synchronized ( this )
    {
      armed = false;
      cancelled = false;
    }
    task.update();
  }

  final synchronized boolean canCancel()
  {
    return ( enabled && armed && !cancelled );
  }
}
