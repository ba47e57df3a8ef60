package norterex;

import org.jetbrains.annotations.NotNull;

public interface CommitPredicate
{
  /**
   * Implementations may abort by throwing CancelledException3.
   */
  boolean matches(@NotNull CommitNode node) throws CancelledException3;
}
