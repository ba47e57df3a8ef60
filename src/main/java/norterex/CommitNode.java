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

  public CommitNode(@Nullable RevisionId entry, String name) {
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
      HgLogEntry entry = (HgLogEntry)getAnnotation();

      for (CommitNode node : (List<CommitNode>) broader) {
        HgLogEntry nodeEntry = (HgLogEntry)node.getAnnotation();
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
    HgLogEntry entry = (HgLogEntry)getAnnotation();
    // Nodes without an entry sort last.
    return entry != null ? entry.getNumber() : Long.MAX_VALUE;
  }

  // ------------------------------
  // Object implementation
  // ------------------------------

  @Override
  public final String toString() {
    RevisionId id = getObjectId();
    HgLogEntry entry = (HgLogEntry)getAnnotation();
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
  // Selected row's facts
  // ------------------------------

  /**
   * The commit's log entry; null until the commit is loaded, and for the working copy node.
   */
  @Nullable
  public HgLogEntry getLogEntry() {
    return (HgLogEntry)getAnnotation();
  }

  /**
   * The working copy node is the one without a commit id (the pending merge or rebase row).
   */
  public boolean isWorkingTree() {
    return getObjectId() == null;
  }

  /**
   * A node stands apart from the log while no loaded commit is behind it: the working copy node,
   * or a parent placeholder whose entry has not been read yet.
   */
  public boolean isDetached() {
    return getLogEntry() == null;
  }

  /**
   * A merge commit, one whose entry names a second parent.
   */
  public boolean isMerge() {
    HgLogEntry entry = getLogEntry();
    return entry != null && entry.getSecondParent() != null;
  }

  @Nullable
  public HgRefName getBranch() {
    HgLogEntry entry = getLogEntry();
    return entry != null ? entry.getBranch() : null;
  }

  /**
   * The nodes of the commit's parents, the nodes it links to; with loadedOnly, only those whose
   * entry has been read.
   */
  public List getParents(boolean loadedOnly) {
    List parents = new ArrayList();
    for (Object link : getOutgoingLinks()) {
      if (link instanceof CommitNode && (!loadedOnly || ((CommitNode)link).getLogEntry() != null)) {
        parents.add(link);
      }
    }
    return parents;
  }

  public List getParents() {
    return getParents(false);
  }

  /**
   * The names of the bookmarks that point at this commit, from its entry's refs.
   */
  public Set getBookmarks() {
    Set bookmarks = new HashSet();
    HgLogEntry entry = getLogEntry();
    List refs = entry != null ? entry.getRefs() : null;
    if (refs != null) {
      for (Object ref : refs) {
        if (((RefEntry2)ref).getType() == RefType.bookmark) {
          bookmarks.add(((RefEntry2)ref).getRefName());
        }
      }
    }
    return bookmarks;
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
