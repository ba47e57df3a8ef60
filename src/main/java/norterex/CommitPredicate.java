package norterex;

import org.jetbrains.annotations.NotNull;

public interface CommitPredicate
{
  /**
   * Implementations may abort by throwing ProcessCancelledException.
   */
  boolean matches(@NotNull CommitNode node) throws ProcessCancelledException;
}
