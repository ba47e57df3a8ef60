/*
 * Destination for log text; NONE is a shared sink that discards everything.
 */
package norterex;

public interface TextSink
{
  public TextSink NONE = new NullLogSink();

  void log( String text );
}
