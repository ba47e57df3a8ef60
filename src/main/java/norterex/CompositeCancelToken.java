/*
 * Joins two tokens. It reports cancelled when either one does, and setCancelled passes the same
 * state to first and then to second.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public class CompositeCancelToken implements CancelToken
{
  private final CancelToken first;
  private final CancelToken second;

  public CompositeCancelToken( @NotNull CancelToken first, @NotNull CancelToken second )
  {
    this.first = first;
    this.second = second;
  }

  @Override
  public boolean isCancelled()
  {
    return ( first.isCancelled() || second.isCancelled() );
  }

  @Override
  public void setCancelled( boolean state )
  {
    first.setCancelled( state );
    second.setCancelled( state );
  }
}
