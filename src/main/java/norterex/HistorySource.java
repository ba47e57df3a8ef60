/*
 * Interface for an indexed commit store: callers read single commits, the head and the bounds of
 * the index range, fetch commits and counts between two indices, store a commit under an index
 * with put, and empty everything with clear.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The commits of a history, each stored under an index: read singly, by range or as counts, and
 * added or cleared.
 */
public interface HistorySource {
  long getFirstIndex();

  long getLastIndex();

  Commit getHead();

  Commit getAt(long index);

  Commit getLatestIn(long firstIndex, long lastIndex);

  Commit getEntriesIn(long after, long at);

  long getCountIn(long after, long at);

  /**
   * Stores the commit under the index; true when it was stored.
   */
  boolean put(Commit id, long index);

  @NotNull
  long[] getIndices();

  /**
   * The commits from the first to the last index, both included.
   */
  @NotNull
  List getRange(long firstIndex, long lastIndex);

  void clear();
}
