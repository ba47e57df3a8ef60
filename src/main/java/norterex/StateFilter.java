/*
 * A predicate over an entry's index, work-tree and additional states, any of which may be null.
 */
package norterex;

import org.jetbrains.annotations.Nullable;

public interface StateFilter {
  boolean matches(@Nullable StatusEntry3 indexStatus, @Nullable StatusSummary workTreeStatus, @Nullable WorkTreeStatus additionalStatus);
}
