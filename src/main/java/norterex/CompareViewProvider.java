/*
 * Adds to RevisionProvider a way to open a comparison of a base and a new side, with an optional
 * title and a confirm flag.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CompareViewProvider extends RevisionProvider {
  @NotNull
  ActionHandler createComparison(
    @NotNull CompareSide baseSide,
    @NotNull CompareSide newSide,
    @Nullable String title,
    boolean confirm,
    @NotNull ActionContext context
  );
}
