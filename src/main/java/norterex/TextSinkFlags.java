/*
 * Adapts a text sink to Flags: each status message becomes one log line in the sink, and progress
 * calls return without effect.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Flags that write status messages and log lines to a text sink; a text sink shows no progress,
 * so counts are dropped.
 */
final class TextSinkFlags implements Flags {

  @NotNull
  private final TextSink sink;

  TextSinkFlags(@NotNull TextSink sink) {
    this.sink = sink;
  }

  @Override
  public void setStatusText(String text) {
    sink.log(text);
  }

  @Override
  public void setProgress(long value, long max) {
  }
}
