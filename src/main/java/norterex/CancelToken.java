/*
 * Cancellation flag shared with long-running work; NONE is a shared token that never reports
 * cancellation.
 */
package norterex;

public interface CancelToken
{
  CancelToken NONE = new NoCancel();

  boolean isCancelled();

  void setCancelled( boolean pState );
}
