/*
 * Sink that discards every message; it backs TextSink.NONE.
 */
package norterex;

final class NullLogSink implements TextSink
{
  @Override
  public void log( String text )
  {
  }
}
