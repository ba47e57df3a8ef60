/*
 * Immutable holder returned by a preview load: the comparison of both sides, which is never null,
 * and the view modes for the left and right sides, kept as given.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A loaded preview: the compared contents and the view mode of each side.
 */
public final class PreviewResult {
  @NotNull
  private final DiffComparison diff;
  private final ViewMode leftMode;
  private final ViewMode rightMode;

  public PreviewResult(@NotNull DiffComparison diff, ViewMode leftMode, ViewMode rightMode) {
    this.diff = diff;
    this.leftMode = leftMode;
    this.rightMode = rightMode;
  }

  @NotNull
  public DiffComparison getDiff() {
    return diff;
  }

  public ViewMode getLeftMode() {
    return leftMode;
  }

  public ViewMode getRightMode() {
    return rightMode;
  }
}
