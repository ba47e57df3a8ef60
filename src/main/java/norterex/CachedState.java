/*
 * Holds one directory's cached commit entries and branch reference, plus the head revision and
 * phaseroots time that CacheLoader compares to decide whether to recompute them.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

final class CachedState {

    private List entries = new ArrayList();
    private HgRefName status;
    private RevisionId snapshot;

    private long timestamp;

    public CachedState() {
    }

    public List getEntries() {
      // Returns a read-only view of the current list. Because update swaps in a new list, a view
      // taken earlier keeps showing the old entries.
      return Collections.unmodifiableList(entries);
    }

    public HgRefName getStatus() {
      return status;
    }

    public void update(@NotNull List entries, HgRefName status) {
      this.status = status;
      // The list is copied, so later changes to the caller's list do not reach the cache.
      this.entries = new ArrayList(entries);
    }

    public RevisionId getSnapshot() {
      return snapshot;
    }

    public void setSnapshot(final RevisionId snapshot) {
      this.snapshot = snapshot;
    }

    public long getTimestamp() {
      return timestamp;
    }

    public void setTimestamp(final long timestamp) {
      this.timestamp = timestamp;
    }
}
