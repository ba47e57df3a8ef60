/*
 * Both methods have empty bodies, so calls cost nothing and accept any argument, including null
 * text.
 */
package norterex;

/**
 * Progress sink for work that shows no progress: messages and counts are dropped.
 */
final class SilentFlags implements Flags
{
  @Override
  public void setStatusText( String text )
  {
  }

  @Override
  public void setProgress( long value, long max )
  {
  }
}
