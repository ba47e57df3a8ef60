/*
 * Keeps log entries in a map keyed by each entry's getDetails value and gives them to graph nodes
 * on request. All three methods synchronize on the instance, so store, populate and setHeads never
 * interleave. populate finds only what store has already put, so a node populated before its entry
 * arrives stays unchanged until it is populated again.
 */
package norterex;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The log entries of a Mercurial log view, by commit id, kept while the view's cache lives; nodes
 * of the graph take their entry from here when they are populated.
 */
final class LogDatabase {
  private final Map<RevisionId, HgLogEntry> entries = new HashMap<>();
  @Nullable
  private RevisionId headCommit;
  @Nullable
  private BranchesState headRef;

  /**
   * Stores the entry under its commit id; an entry already stored for it is replaced only when
   * replace is set.
   */
  public synchronized void store(@NotNull HgLogEntry entry, boolean replace) {
    if (replace) {
      entries.put(entry.getDetails(), entry);
    }
    else {
      // With replace false the first entry stored under a key wins, and storing the same key twice
      // keeps the earlier entry.
      entries.putIfAbsent(entry.getDetails(), entry);
    }
  }

  /**
   * Gives the node the stored entry of its commit, which makes it loaded; a node without a commit
   * id, or whose entry is not stored yet, is left as it is.
   */
  public synchronized void populate(@NotNull CommitNode node) {
    final RevisionId id = node.getObjectId();
    final HgLogEntry entry = id != null ? entries.get(id) : null;
    if (entry != null) {
      node.setAnnotation(entry);
    }
  }

  /**
   * Records the working tree's head commit and branch the stored entries were logged from.
   */
  public synchronized void setHeads(@Nullable RevisionId headCommit, @Nullable BranchesState headRef) {
    this.headCommit = headCommit;
    this.headRef = headRef;
  }
}
