/*
 * Answers two queries over a fixed list of CommitLogEntry objects: getTrackedRefs keeps each
 * entry's commit target whose ref is a branch or remote branch, and getRefsFor gathers the refs of
 * entries whose parent ref equals a given remote branch. Both rescan the whole list on every call.
 */
package norterex;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import org.jetbrains.annotations.NotNull;

public final class BranchIndex {

  public BranchIndex(@NotNull List entries) {
    this.entries = entries;
  }

  @NotNull
  public List getTrackedRefs() {
    List trackedRefs = new ArrayList();
    for (Iterator iterator = entries.iterator(); iterator.hasNext();) {
      CommitLogEntry entry = (CommitLogEntry) iterator.next();
      RefTarget target = entry.getCommit();
      RefName ref = target.getRef();
      // Remote heads are left out even though they also count as remote branches, and the input
      // list's order is kept.
      if ((ref.isBranch() || ref.isRemoteBranch()) && !ref.isRemoteHead()) {
        trackedRefs.add(target);
      }
    }

    if (trackedRefs == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return trackedRefs;
  }

  @NotNull
  public Set getRefsFor(@NotNull RefName head) {
    Preconditions.check(head.isRemoteBranch());

    Set refs = new HashSet();
    for (Iterator iterator = entries.iterator(); iterator.hasNext();) {
      CommitLogEntry entry = (CommitLogEntry) iterator.next();
      RefTarget parents = entry.getParents();
      // Entries without parents are skipped, and because the result is a set, equal refs appear
      // only once.
      if (parents != null && head.equals(parents.getRef())) {
        refs.add(entry.getRef());
      }
    }
    if (refs == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return refs;
  }

  private final List entries;
}
