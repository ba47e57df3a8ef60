package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.jetbrains.annotations.Nullable;

public class CommitNode extends GraphNode
{
  // ------------------------------
  // Fields
  // ------------------------------

  private final List pending;
  /**
   * Created on the first addChild; null means no children.
   */
  private Set children;

  // ------------------------------
  // Constructor
  // ------------------------------

  public CommitNode(@Nullable ObjectId2 entry, String name) {
    super(entry, name, null);
    this.pending = new ArrayList();
  }

  // ------------------------------
  // GraphNode implementation
  // ------------------------------

  @Override
  protected void onLinksChanged(List broader) {
    // Stable partition: nodes whose tag equals this node's tag come first, each group keeping its
    // order. A node without an entry goes to the others.
    if (broader.size() > 1) {
      List<CommitNode> corresponding = new ArrayList<>();
      List<CommitNode> others = new ArrayList<>();
      LogEntry2 entry = (LogEntry2)getAnnotation();

      for (CommitNode node : (List<CommitNode>) broader) {
        LogEntry2 nodeEntry = (LogEntry2)node.getAnnotation();
        if (nodeEntry != null && entry != null && nodeEntry.getBranch().equals(entry.getBranch())) {
          corresponding.add(node);
        } else {
          others.add(node);
        }
      }

      broader.clear();
      broader.addAll(corresponding);
      broader.addAll(others);
    }
  }

  @Override
  protected long getTimestamp() {
    LogEntry2 entry = (LogEntry2)getAnnotation();
    // Nodes without an entry sort last.
    return entry != null ? entry.getNumber() : Long.MAX_VALUE;
  }

  // ------------------------------
  // Object implementation
  // ------------------------------

  @Override
  public final String toString() {
    ObjectId2 id = getObjectId();
    LogEntry2 entry = (LogEntry2)getAnnotation();
    return (id != null ? id.getSha() : "null") + "/" + (entry != null ? entry.getNumber() : "") + " [" + getName() + "]";
  }

  // ------------------------------
  // Queue management
  // ------------------------------

  public void setPending(Collection paths) {
    // Guarded by the list's own lock so a copy never sees a half-replaced list.
    synchronized (pending) {
      pending.clear();
      pending.addAll(paths);
    }
  }

  public List copyPending() {
    synchronized (pending) {
      return new ArrayList<>(pending);
    }
  }

  // ------------------------------
  // Utils
  // ------------------------------

  public boolean hasChild(CommitNode n) {
    return children != null && children.contains(n);
  }

  public void addChild(CommitNode n) {
    // The node must already be in the child list before it is recorded.
    Preconditions.check(getChildren().contains(n));
    if (children == null) {
      children = new HashSet();
    }
    children.add(n);
  }
}
