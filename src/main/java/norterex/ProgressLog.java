/*
 * Holds at most one formatted entry at a time. Each reportEntry writes the previous entry before
 * storing the new one. finish must be called after the last editor call, or that entry never
 * reaches the sink.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The log of a delta-editor drive: each reported editor call is held as the pending entry until
 * the next call finishes it, and is then written to the sink as one line with its revision, kind,
 * path and content token, marked where the path lies outside every bound branch.
 */
public final class ProgressLog {
  @NotNull
  private final TextSink sink;
  @Nullable
  private String pending;

  public ProgressLog(@NotNull TextSink sink) {
    this.sink = sink;
  }

  /**
   * Makes the call the pending entry; an entry still pending is written first.
   */
  public void reportEntry(long revision, @NotNull String path, boolean bound, @NotNull ActionKind kind, long token) {
    finish();
    // Example: revision 5, path /trunk/a, token 7 and bound false give "r5 <kind> /trunk/a #7
    // (outside the branches)".
    pending = "r" + revision + " " + kind + " " + path + " #" + token + (bound ? "" : " (outside the branches)");
  }

  /**
   * Writes the pending entry, if any.
   */
  public void finish() {
    if (pending != null) {
      sink.log(pending);
      pending = null;
    }
  }
}
