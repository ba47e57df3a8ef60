/*
 * Joins two cancel tokens, so a check sees a cancellation of either one and a set reaches both.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Cancelled when either of two tokens is, such as the caller's and the progress display's, and
 * cancels both.
 */
public class LinkedCancelToken implements CancelToken
{
  private final CancelToken first;
  private final CancelToken second;

  public LinkedCancelToken( @NotNull CancelToken first, @NotNull CancelToken second )
  {
    this.first = first;
    this.second = second;
  }

  @Override
  public boolean isCancelled()
  {
    // Short-circuits: the second token is not asked once the first reports cancelled.
    return first.isCancelled() || second.isCancelled();
  }

  @Override
  public void setCancelled( boolean pState )
  {
    // Both tokens receive the same state, also when it is reset to false, so they stay in step.
    first.setCancelled( pState );
    second.setCancelled( pState );
  }
}
