/*
 * Cancel flag gated by an armed state. setCancelled arms or disarms rather than cancelling, and
 * cancel() takes effect only while armed, then disarms, so it fires once per arming.
 */
package norterex;

public class OneShotCancelToken implements CancelToken
{
  private boolean armed;
  private boolean cancelled;
  private final boolean settable;

  public static OneShotCancelToken create( boolean armed )
  {
    return new OneShotCancelToken( armed, true );
  }

  private OneShotCancelToken( boolean armed, boolean settable )
  {
    this.armed = armed;
    this.settable = settable;
  }

  @Override
  public synchronized boolean isCancelled()
  {
    return cancelled;
  }

  @Override
  public void setCancelled( boolean pState )
  {
    // A token built with settable false keeps its initial armed state for good.
    if ( !settable )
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
  }

  public synchronized void cancel()
  {
    if ( !armed )
    {
      return;
    }
    // Once set, cancelled stays true; no method of this class clears it.
    cancelled = true;
    armed = false;
  }
}
