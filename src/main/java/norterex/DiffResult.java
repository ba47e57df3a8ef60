/*
 * Carries a result from DiffProvider.createDiff to the view, which reads the fields directly and
 * fills a side's changed lines only when that side's mode is not NONE.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A computed diff of two file versions with how the changes of each side are highlighted.
 */
public final class DiffResult {
  @NotNull
  final DiffComparison comparison;
  @NotNull
  final HighlightMode leftMode;
  @NotNull
  final HighlightMode rightMode;

  public DiffResult(@NotNull DiffComparison comparison, @NotNull HighlightMode leftMode, @NotNull HighlightMode rightMode) {
    this.comparison = comparison;
    this.leftMode = leftMode;
    this.rightMode = rightMode;
  }
}
