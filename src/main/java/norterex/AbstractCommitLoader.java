/*
 * Builds a commit graph inside a DefaultCommitState. loadNode turns a log entry into a CommitNode,
 * creates placeholder nodes for its parents through getOrCreateNode, links the child to each
 * parent and inserts the child into the sorted node map. Subclasses supply createState and
 * populate, and populate runs on every node that is created or loaded. executeTask checks the
 * map's invariants and then hands the map and its relations to a visitor. The repository, its path
 * and a FileRoot over its root file are fixed at construction.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public abstract class AbstractCommitLoader extends ListNodeLoader implements LayoutHost
{
  private final FilePath repositoryInfo;
  private final RepositoryFile repository;
  private final FileRoot nodeCache;

  // ------------------------------
  // Static utils
  // ------------------------------

  @NotNull
  public static RevisionId findStartCommit(@NotNull Repository5 repository) throws ProcessException {
    // The head revision is preferred and the tip is only the fallback; a repository with neither
    // fails with ProcessException.
    RevisionId start = repository.getHeadRevisionOrNull();
    if (start != null) {
      return start;
    }

    start = repository.getTipRevision();
    if (start != null) {
      return start;
    }

    throw new ProcessException("No commit found.", "The repository seems to be empty.");
  }

  // ------------------------------
  // Constructor
  // ------------------------------

  protected AbstractCommitLoader(RepositoryFile local) {
    this.repository = local;
    this.repositoryInfo = repository.getPath();
    // The cache is built once, from the repository root's file; a null repository fails here
    // because getPath is called on it.
    this.nodeCache = new FileRoot(repository.getRoot().getFile());
  }

  // ------------------------------
  // Loader template methods
  // ------------------------------

  protected final Object executeTask(@NotNull GraphVisitor visitor, @NotNull DefaultCommitState state) {
    // The invariants are checked before the visitor runs, so it never walks a map that fails them.
    state.nodeMap.checkInvariants();
    Object result = visitor.visit(RelationsSource.asRelations(state.nodeMap), state.nodeMap);
    //noinspection ConstantConditions
    if (result == null) {
      // Keeps the non-null contract: a visitor returning null ends in IllegalStateException rather
      // than a null result.
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return result;
  }

  // ------------------------------
  // Accessors
  // ------------------------------

  public final RepositoryFile getRepository() {
    return repository;
  }

  public final FilePath getRepositoryInfo() {
    return repositoryInfo;
  }

  public final FileRoot getCache() {
    return nodeCache;
  }

  // ------------------------------
  // Utils
  // ------------------------------

  protected final CommitNode loadNode(HgLogEntry entry, DefaultCommitState data) {
    RevisionId id = entry.getDetails();
    // The node may already exist as a placeholder made when an earlier entry named it as a parent;
    // it is reused and gets its entry now.
    CommitNode result = getOrCreateNode(id, id.getSha(), data);

    attachEntry(result, entry);
    // populate runs again here, after the entry is attached, even when getOrCreateNode has just
    // populated a new node.
    populate(result, (CommitState)data);

    for (ParentRef parentId : entry.getParents()) {
      RevisionId parentId2 = parentId.getRevision();
      CommitNode parent = getOrCreateNode(parentId2, parentId2.getSha(), data);
      // Each parent is dropped from data.nodes, so that set keeps only created nodes that no
      // loaded entry has named as a parent.
      mergeNodes(result, parent, data);
    }

    // The child is inserted into sorted order only after all its parent links exist.
    data.nodeMap.insertSorted(result);
    return result;
  }

  protected final CommitNode getOrCreateNode(RevisionId objectId, String sha, @NotNull DefaultCommitState data) {
    // A miss creates the node, populates it and registers it in both the map and the node set; a
    // hit returns the existing node untouched.
    CommitNode result = (CommitNode)data.nodeMap.findNode(objectId, false);
    if (result == null) {
      result = new CommitNode(objectId, sha);
      populate(result, (CommitState)data);
      data.nodeMap.addNode(result);
      data.nodes.add(result);
    }
    return result;
  }

  protected final void registerNode(CommitNode backwardEntry, DefaultCommitState map) {
    // Inserts into sorted order only; it neither creates nor links nodes.
    map.nodeMap.insertSorted(backwardEntry);
  }

  protected final void mergeNodes(CommitNode entry, CommitNode entry2, DefaultCommitState data) {
    // Argument order matters: the first node links to the second, and only the second leaves the
    // node set.
    data.nodeMap.link(entry, entry2);
    // After the link, the second node is removed from the node set.
    data.nodes.remove(entry2);
  }

  // ------------------------------
  // Template methods
  // ------------------------------

  @NotNull
  @Override
  public abstract CommitState createState();

  /**
   * The current commit state is the revision of the layout.
   */
  @Override
  public LayoutRevision getRevision() {
    // Each call builds a new state through createState.
    return createState();
  }

  protected abstract void populate(@NotNull CommitNode backwardEntry, @NotNull CommitState map);
}
