package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Sees the entries of a commit-log walk one by one, together with the repository they come from.
 */
interface EntryVisitor {
  /**
   * @return whether the walk goes on
   */
  boolean visit(@NotNull GitLogEntry entry, @NotNull LocalRepository2 repo) throws ProcessException;
}
