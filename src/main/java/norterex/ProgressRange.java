/*
 * Maps a child's value-of-max onto the parent's scale by multiplying both the slice bounds and the
 * total by the child's max, so no fractions are needed. The two factories differ only in slice
 * width: of(parent, step, steps) makes a slice one step wide.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A slice of another progress: the steps from..to of total steps of the parent. Progress
 * reported here fills that slice, so a step of an operation can report its own progress from 0 to
 * its own maximum. Status text passes through unchanged.
 */
final class ProgressRange implements Flags {
  @NotNull
  private final Flags parent;
  private final long from;
  private final long to;
  private final long total;

  private ProgressRange(@NotNull Flags parent, long from, long to, long total) {
    this.parent = parent;
    this.from = from;
    this.to = to;
    this.total = total;
  }

  /**
   * The step-th of steps equal slices of the given progress.
   */
  @NotNull
  static ProgressRange of(@NotNull Flags parent, long step, long steps) {
    return new ProgressRange(parent, step, step + 1, steps);
  }

  /**
   * The slice from..to of total steps of the given progress.
   */
  @NotNull
  static ProgressRange of(@NotNull Flags parent, long from, long to, long total) {
    return new ProgressRange(parent, from, to, total);
  }

  @Override
  public void setStatusText(String text) {
    parent.setStatusText(text);
  }

  @Override
  public void log(String text) {
    parent.log(text);
  }

  @Override
  public void setProgress(long value, long max) {
    if (max <= 0) {
      // Without a usable maximum, the parent shows the start of the slice.
      parent.setProgress(from, total);
    } else {
      // Example: slice 2..3 of 4 with the child at 30 of 100 gives 2*100 + 1*30 = 230 of 400,
      // which moves the parent from 50% to 57.5%. value is clamped to 0..max.
      parent.setProgress(from * max + (to - from) * Math.min(Math.max(value, 0), max), total * max);
    }
  }
}
