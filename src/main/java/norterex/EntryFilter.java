/*
 * Each argument may be null, so implementations decide how to treat an entry that lacks one of
 * them.
 */
package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * Decides from an entry's index record, working-tree state and conflict kind whether the entry
 * takes part, e.g. in a commit.
 */
interface EntryFilter {
  boolean accepts(@Nullable IndexRecord record, @Nullable StatusSummary worktree, @Nullable WorkTreeStatus kind);
}
