/*
 * Collects the distinct index status types, work-tree status codes and other work-tree states that
 * are added. It then tests them against given sets. The add methods ignore null arguments, and the
 * hash sets drop duplicates. The query methods only read the collected sets.
 */
package norterex;

import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.Nullable;

public final class IndexWorkTreeSet {
  private final Set<GitFileStatusType> indexPaths = new HashSet<GitFileStatusType>();
  private final Set<StatusCode> workTreePaths = new HashSet<StatusCode>();
  private final Set<WorkTreeStatus> otherStates = new HashSet<WorkTreeStatus>();

  @Override
  public String toString() {
    // Only the index and work-tree sets are printed; the other states are left out. Element order
    // follows HashSet iteration, giving a shape like "index(a, b), wt(c)".
    StringBuilder d = new StringBuilder();
    d.append("index(");
    appendAll(indexPaths, d);
    d.append("), wt(");
    appendAll(workTreePaths, d);
    d.append(")");
    
    return d.toString();
  }

  public void addIndex(@Nullable GitFileStatusType status) {
    if (status == null) return;
    indexPaths.add(status);
  }

  public void addWorkTree(@Nullable StatusCode status) {
    if (status == null) return;
    workTreePaths.add(status);
  }

  public void addOther(@Nullable WorkTreeStatus status) {
    if (status == null) return;
    otherStates.add(status);
  }

  /**
   * Returns true at the first shared element; an empty argument gives false.
   */
  public boolean indexContainsAny(Set<GitFileStatusType> statusTypes) {
    for (GitFileStatusType status : statusTypes) {
      if (indexPaths.contains(status))
        return true;
    }
    return false;
  }

  public boolean workTreeContainsAny(Set<StatusCode> statusTypes) {
    for (StatusCode status : statusTypes) {
      if (workTreePaths.contains(status))
        return true;
    }
    return false;
  }

  /**
   * Returns false at the first missing element; an empty argument gives true.
   */
  public boolean workTreeContainsAll(Set<StatusCode> statusTypes) {
    for (StatusCode status : statusTypes) {
      if (!workTreePaths.contains(status))
        return false;
    }
    return true;
  }

  /**
   * Any-match test like the two above; an empty argument gives false.
   */
  public boolean otherContainsAny(Set<WorkTreeStatus> statusTypes) {
    for (WorkTreeStatus status : statusTypes) {
      if (otherStates.contains(status))
        return true;
    }

    return false;
  }

  /**
   * Writes the values separated by ", ", with no separator before the first; an empty set writes
   * nothing.
   */
  private void appendAll(Set<?> values, StringBuilder dest) {
    boolean empty = true;
    for (Object value : values) {
      if (!empty)
        dest.append(", ");
      empty = false;

      dest.append(value);
    }
  }
}
