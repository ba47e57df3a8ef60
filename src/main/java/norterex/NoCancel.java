/*
 * Token that never reports cancellation and ignores setCancelled; it backs CancelToken.NONE.
 */
package norterex;

final class NoCancel implements CancelToken
{
  @Override
  public boolean isCancelled()
  {
    return false;
  }

  @Override
  public void setCancelled( boolean state )
  {
  }
}
