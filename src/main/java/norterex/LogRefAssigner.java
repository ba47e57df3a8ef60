/*
 * Maps refs onto the commit nodes of a log while its commits are walked. load resets every map,
 * records each ref under its target and links it to its configured destination in a fresh
 * ParentChildIndex. It then settles the head and seeds the per-commit indexes, giving each tracked
 * ref one LogEntry. For remote repositories, addCommit carries pending refs down the first-parent
 * line until a new commit takes them. removeNode then hands a commit's refs to assign, which marks
 * each entry selected or not and passes them to assignChildren. load must run first, since every
 * other call reads the state it builds.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Assigns refs to log nodes while commits are walked. State lasts from one load call to the next.
 */
final class LogRefAssigner extends AbstractChildrenLoader {

  private final FilePath repo;
  private final boolean trackAll;

  /**
   * Refs still looking for their commit, keyed by the id reached so far; addCommit moves them to
   * the first parent.
   */
  private final UserIndex parents;
  /**
   * Refs keyed by the commit that took them, consumed and removed by removeNode.
   */
  private final UserIndex refIndex;
  /**
   * Refs keyed by commit id as getChildren reports them; nothing in this class removes entries
   * from it except load's clear.
   */
  private final UserIndex children;

  /**
   * Drops remote HEAD refs and returns a new mutable set.
   */
  static Set filterNodes(Collection refs) {
    Set set = new HashSet();
    for (RefTarget ref : (Collection<RefTarget>)refs) {
      if (isFiltered(ref)) {
        continue;
      }

      set.add(ref);
    }

    return set;
  }

  /**
   * Both directions are used: keys are the ref targets that getNodes and load iterate, while
   * assign finds a target from its ref name through getKeyFor.
   */
  private final BidiMap nodes = new BidiMap();
  /**
   * Ref name to the node it was assigned to; if a ref is assigned again, the later node replaces
   * the earlier one.
   */
  private final Map assigned = new HashMap();
  /**
   * One LogEntry per indexed ref, built in load and reused by assign.
   */
  private final Map logEntries = new HashMap();
  /**
   * Commit ids addCommit has already handled.
   */
  private final Set visited = new HashSet();

  /**
   * Null until the first load.
   */
  private ParentChildIndex index;
  private RefName head;

  public LogRefAssigner(FilePath repo, boolean trackAll) {
    this.repo = repo;
    this.trackAll = trackAll;
    parents = UserIndex.create();
    refIndex = UserIndex.create();
    children = UserIndex.create();
  }

  public RefName getHead() {
    return head;
  }

  public Set getNodes() {
    Set set = Collections.unmodifiableSet(nodes.keySet());
    if (set == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return set;
  }

  public Map getAssigned() {
    return Collections.unmodifiableMap(assigned);
  }

  public ParentChildIndex getIndex() {
    return index;
  }

  /**
   * Clears all state and replaces the index. Callers that kept the old index keep its old
   * contents.
   */
  public void load(BranchContext view, GitBranchListing listing) {
    nodes.clear();
    parents.clear();
    refIndex.clear();
    children.clear();
    assigned.clear();
    logEntries.clear();
    visited.clear();
    index = new ParentChildIndex();

    List refs = listing.allBranches();
    // Adds to the list that allBranches returned, so that list must be modifiable.
    refs.addAll(listing.listOtherRefs());
    RepositoryConfig2 config = view.getConfig();

    // Filtering runs on the combined list, so remote HEADs among the other refs are dropped as
    // well.
    for (RefTarget ref : (Set<RefTarget>)filterNodes(refs)) {
      RefName reference = ref.getRef();
      nodes.put(ref, reference);
      // A ref is linked only when the config has a branch with a destination.
      RefPair branch = config.findAnyBranch(reference);
      if (branch == null) {
        continue;
      }
      RefName end = branch.getDestination();
      if (end == null) {
        continue;
      }
      index.link(reference, end);
    }

    // With no repository, head is null. When the repository has no head ref, a synthetic node at
    // the repository's commit stands for it.
    CommitSummary head = view.getRepository();
    if (head == null) {
      this.head = null;
    } else {
      RefName headCommit = view.getHead();
      if (headCommit == null) {
        this.head = RefName.head;
        // This synthetic node is added after the linking loop, so it never gets a branch link, but
        // the loop below still seeds it.
        nodes.put(new BranchWithCommit(head.getId(), RefName.head), RefName.head);
      } else {
        this.head = headCommit;
      }
    }

    UserIndex intialIndex;
    // Runs over every node, the synthetic head included.
    for (RefTarget target : (Set<RefTarget>)nodes.keySet()) {
      // Local repositories seed refIndex, and remote ones seed parents.
      if (repo.isRoot()) {
        intialIndex = refIndex;
      } else {
        intialIndex = parents;
      }

      RefName node = target.getRef();
      boolean isMeta = RefName.isMeta(node);
      // Skipped meta refs get no LogEntry and no index slot. assign depends on every indexed ref
      // having an entry.
      if (!trackAll && isMeta) {
        continue;
      }

      RevisionId id = target.getCommitId();
      intialIndex.put(id, node);
      children.put(id, node);

      // The entry is marked as head when its name equals this.head.
      LogEntry tooltipShell = new LogEntry(node, ObjectUtil.equal(this.head, node), isMeta);
      logEntries.put(node, tooltipShell);
    }
  }

  /**
   * Local repositories only require isNew; nothing is tracked for them. Remote ones handle each
   * commit once.
   */
  public void addCommit(GitLogEntry entry, boolean isNew) {
    if (repo.isRoot()) {
      Preconditions.check(isNew);
      return;
    }

    RevisionId id = entry.getDetails();

    // A second call for the same id returns here before touching any index.
    if (!visited.add(id)) {
      return;
    }

    // Copied because the index entry is removed on the next line.
    Set parents = new HashSet(this.parents.get(id));
    this.parents.remove(id);

    // Example: ref R pending at C3; addCommit(C3, false) moves R to C3's first parent C2, then
    // addCommit(C2, true) puts R in refIndex and children under C2.
    if (!isNew) {
      List parentIds = entry.getParentIds();
      // For a commit with no parents, the pending refs are dropped.
      if (parentIds.size() > 0) {
        // Only the first parent receives the refs, so they follow the first-parent line.
        this.parents.put(parentIds.get(0), parents);
      }
    } else {
      // A new commit takes its pending refs, and those refs are no longer pending for any other
      // id: each labels one commit.
      refIndex.put(id, parents);
      children.put(id, parents);
      // The keys are copied first because the loop removes from this.parents.
      Set<RevisionId> chain = new HashSet<RevisionId>(this.parents.keys());
      for (RevisionId key : chain) {
        for (RefName refName : (Set<RefName>) parents) {
          this.parents.remove(key, refName);
        }
      }
    }
  }

  public Set getChildren(RevisionId commitId) {
    if (commitId == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }

    return Collections.unmodifiableSet(children.get(commitId));
  }

  /**
   * Assigns and then removes, so a second call for the same commit does nothing.
   */
  public void removeNode(RepositoryNode snapshot) {
    RevisionId commitId = snapshot.getObjectId();
    // Commits with no refs waiting, or already removed, are skipped.
    if (!refIndex.containsKey(commitId)) {
      return;
    }

    assign(snapshot, refIndex.get(commitId));
    refIndex.remove(commitId);
  }

  private void assign(RepositoryNode repositoryNode, Set parentConnections) {
    List nodes = new ArrayList(parentConnections);
    // Branches are sorted first, which fixes the order of entries under a node.
    Collections.sort(nodes, BranchFirstComparator.INSTANCE);
    RevisionId commitId = repositoryNode.getObjectId();
    List logEntries = new ArrayList();
    for (RefName refName : (List<RefName>) nodes) {
      // A ref is selected only when it points exactly at this node's commit.
      boolean isSelected = ((RefTarget) this.nodes.getKeyFor(refName)).getCommitId().equals(commitId);
      LogEntry entry = (LogEntry) Preconditions.checkNotNull(this.logEntries.get(refName));
      entry.setSelected(isSelected);
      logEntries.add(entry);
      assigned.put(refName, repositoryNode);
    }
    // assignChildren receives the entries in the sorted order, branches first.
    assignChildren(repositoryNode, logEntries);
  }

  private static boolean isFiltered(RefTarget ref) {
    return ref.getRef().isRemoteHead();
  }
}
