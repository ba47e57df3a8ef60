/*
 * Progress sink interface in which every text method defaults to setStatusText and setRange
 * defaults to setProgress. An implementer therefore only has to supply those two, and any message
 * sent through the others ends up as status text.
 */
package norterex;

/**
 * Where a running operation reports what it is doing and how far it got, e.g. the status bar or
 * the splash screen. It also takes text sent to it as a log. The constants are for callers that
 * show no progress.
 */
public interface Flags extends TextSink {
  /**
   * All five constants refer to the same SilentFlags instance, so callers cannot tell them apart.
   */
  Flags NONE = new SilentFlags();
  Flags DEFAULT = NONE;
  Flags NORMAL = NONE;
  Flags BACKGROUND = NONE;
  Flags REFRESH = NONE;

  void setStatusText(String text);

  /**
   * Reports that value of max steps are done.
   */
  void setProgress(long value, long max);

  /**
   * The message, status, report, log, info, print and line variants exist only as aliases;
   * overriding one of them changes just that entry point.
   */
  default void setMessage(String text) {
    setStatusText(text);
  }

  default void setStatus(String text) {
    setStatusText(text);
  }

  default void status(String text) {
    setStatusText(text);
  }

  default void report(String text) {
    setStatusText(text);
  }

  @Override
  default void log(String text) {
    setStatusText(text);
  }

  default void info(String text) {
    setStatusText(text);
  }

  default void print(String text) {
    setStatusText(text);
  }

  default void handleLine(String line) {
    setStatusText(line);
  }

  default void setRange(long value, long max) {
    setProgress(value, max);
  }
}
