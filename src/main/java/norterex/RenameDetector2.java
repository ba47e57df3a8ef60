/*
 * Tracks, for each commit, which paths stand for the followed file as the walk moves from children
 * to parents. Each RenameState in pathStates holds those paths, a distance and a renamed flag.
 * walk compares a commit with each parent, asks the copy detector for renames when a path appears
 * added, and hands the paths to a parent when it offers a shorter distance. The commit is then
 * queued in a dependency resolver, and RenameCallback2 emits it when ready; finish resolves what
 * remains.
 */
package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jgit.lib.AnyObjectId;
import org.eclipse.jgit.lib.FileMode;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevTree;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.treewalk.TreeWalk;
import org.eclipse.jgit.treewalk.filter.AndTreeFilter;
import org.eclipse.jgit.treewalk.filter.OrTreeFilter;
import org.eclipse.jgit.treewalk.filter.PathFilter;
import org.eclipse.jgit.treewalk.filter.TreeFilter;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class RenameDetector2 implements WalkCallback {
  private static final Logger2 subtreeLog = LoggerFactory.getLogger("norterex.log.subtree");
  /**
   * When true, a parent gathers both old and new names instead of having its paths replaced.
   */
  private static final boolean wideRenames = ConfigReader.getBoolean("core.log.wideRenames",false);

  private final TreeWalk treeWalk;
  private final RevWalk revWalk;
  private final RenameDetection copyDetector;
  /**
   * Keyed by RevisionId; package-visible so RenameCallback2 can remove an emitted commit's state.
   */
  final Map pathStates;

  /**
   * Maps each start commit to the path followed from it.
   */
  private final Map/*<RevisionId,FilePath>*/ entryPaths;
  private final boolean batched;
  /**
   * Both resolvers are built lazily on the first walk, because they need the handler passed there.
   */
  private DependencyResolver2 output;
  private DependencyResolver queue;

  public RenameDetector2(@NotNull Collection/*<RepositoryCommitId>*/ entries,
                         @NotNull LocalRepository2 repo,
                         boolean detectCopies,
                         boolean batched,
                         RevWalk revWalk) throws ProcessException
  {
    this.entryPaths = new HashMap();
    for(Object entry : entries){
      RepositoryCommitId commitRef = (RepositoryCommitId) entry;
      entryPaths.put(commitRef.getObjectId(), commitRef.getRepository());
    }
    this.pathStates = new HashMap();
    this.treeWalk = new TreeWalk(repo.getRepository());
    this.treeWalk.setRecursive(true);
    this.batched = batched;
    this.revWalk = revWalk;
    this.copyDetector = detectCopies ? RenameDetection.create(repo.getRepository()) : null;
  }

  @Override
  public boolean walk(GitLogEntry entry, EntryHandler handler)
      throws ProcessException
  {
    try {
      GitLogEntry commit = entry;
      RevisionId commitId = commit.getDetails();
      RenameState state = stateOf(commitId);
      // Initialised when no child has set a distance, or when the state is not marked renamed. A
      // start commit whose path exists gets distance 0; any other commit gets (1<<30)-1,
      // 1073741823, which any distance offered by a child undercuts.
      if(state.distance == null || !state.renamed) {
        FilePath path = (FilePath) entryPaths.get(commitId);
        if(path != null) {
          state.paths.add(path);
          state.renamed = existsAt(commitId,path);
          state.distance = state.renamed ? 0 : (1<<30) - 1;
        } else {
          state.renamed = false;
          state.distance = (1<<30) - 1;
        }
      }
      state.diff = entry.getData();
      Set<FilePath> currentPaths = state.paths;
      List ancestors = commit.getParentIds();
      RenameStatus headStatus = null;
      boolean added = true;
      // The first parent inherits this commit's distance, other parents one more. For distance 2
      // with the path unchanged against both, the first parent gets 2 and the second 3. If the
      // path was added against the first parent but not this one, this parent also gets 2.
      for (int i=0; i<ancestors.size(); ++i) {
        RevisionId ancestor = (RevisionId) ancestors.get(i);
        RenameState ancestorState = stateOf(ancestor);
        List/*<Pair<FilePath,RenameInfo>>*/ renames;
        int distance;
        if(i==0) {
          RenameStatus status = detectChange(currentPaths, commit.getData(), ancestor);
          renames = detectRenames(currentPaths, commit.getData(), status, ancestor);
          headStatus = (renames.size()>0) ? RenameStatus.Renamed : status;
          distance = state.distance;
          added &= (headStatus == RenameStatus.Added);
        } else {
          RenameStatus status = detectChange(currentPaths, commit.getData(), ancestor);
          renames = detectRenames(currentPaths, commit.getData(), status, ancestor);
          RenameStatus ancestorStatus = (renames.size()>0) ? RenameStatus.Renamed : status;
          added &= (ancestorStatus == RenameStatus.Added);
          if (headStatus == RenameStatus.Added) {
            if(headStatus == RenameStatus.Added && ancestorStatus != RenameStatus.Added) {
              distance = state.distance;
            } else {
              distance = state.distance + 1;
            }
          } else {
            distance = state.distance + 1;
          }
        }
        // A parent already at distance 1 keeps its own paths when this commit offers 2.
        boolean assignToParent = (ancestorState.distance == null || ancestorState.distance > distance);
        // write subtree log
        if (subtreeLog.isDebugEnabled()) {
          for(Object reanmObj : renames){
            Pair rename = (Pair) reanmObj;
            subtreeLog.debug("Rename from " + rename.getFirst() + " to " + ((RenameInfo) rename.getSecond()).getOldPath() + " at " + commitId + " relative to " + ancestor + " (index=" + i + ")");
            if (assignToParent) {
              subtreeLog.debug(" ... assigning to parent " + ancestor);
            } else {
              subtreeLog.debug(" ... not assigning to parent " + ancestor);
            }
          }
        }
        if (assignToParent) {
          ancestorState.renamed = state.renamed;
          ancestorState.distance = distance;
          // Without wideRenames the parent gets exactly this commit's paths with each renamed path
          // swapped for its old name: paths {b.txt} with a rename from a.txt give the parent
          // {a.txt}. With wideRenames it holds {b.txt, a.txt}.
          if (!wideRenames) ancestorState.paths.clear();
          ancestorState.paths.addAll(currentPaths);
          for(Object o : renames) {
            Pair rename = (Pair) o;
            if (!wideRenames) ancestorState.paths.remove(rename.getFirst());
            ancestorState.paths.add(((RenameInfo) rename.getSecond()).getOldPath());
          }
        } else {
          // Even without taking over the paths, a parent still gains old names under wideRenames.
          if (wideRenames) {
            for(Object o : renames) {
              ancestorState.paths.add(((RenameInfo) ((Pair) o).getSecond()).getOldPath());
            }
          }
        }
      }
      RenameStatus status = headStatus;
      // headStatus stays null only when the commit has no parents, so it is compared with no
      // ancestor tree.
      if (status == null) {
        // Root commit
        status = detectChange(currentPaths, commit.getData(), null);
      }
      if (status != null && status != RenameStatus.Unchanged && subtreeLog.isDebugEnabled()) {
        subtreeLog.debug(currentPaths + " " + status + " at " + entry.getDetails() + " (parentPath=" + (ancestors.size()>0 ? ((RenameState) pathStates.get(ancestors.get(0))).paths : "<null>") + ")");
      }

      if (output == null) {
        queue = new DependencyResolver(new RenameCallback2(this,handler),
                                                           entryPaths.keySet());
        output = batched ? (DependencyResolver2) new GroupDependencyResolver(queue)
                         : (DependencyResolver2) new SimpleDependencyResolver(queue);
      }
      // A commit added against every parent, or a root commit, is queued with no dependencies, so
      // the resolver does not wait on its ancestors.
      output.add(commitId, status != RenameStatus.Unchanged, !added ? (RevisionId[]) ancestors.toArray(new RevisionId[ancestors.size()]) : new RevisionId[0]);

      // Returns false once the resolver reports done, which stops the walk early.
      return (!queue.isDone());
    } catch (CommitWalkException ex) {
      // Thrown by RenameCallback2 when the downstream handler refuses an entry.
      return false;
    } catch (IOException ex) {
      throw new ProcessException(ex);
    }
  }

  @Override
  public void finish() throws ProcessException {
    if (output != null) {
      output.resolve();
    }
  }

  /**
   * The paths are relative to the tree root, as the tree filter takes them.
   */
  private boolean existsAt(@NotNull RevisionId commitId,@NotNull FilePath path) throws IOException {
    RevCommit parent = revWalk.parseCommit(Shas.toObjectId(commitId));
    treeWalk.reset(parent.getTree());
    treeWalk.setFilter(PathFilter.create(path.getPath()));
    return treeWalk.next();
  }

  /**
   * Walks the commit tree (index 0) against the ancestor tree (index 1), keeping only differing
   * entries under a tracked path. No difference gives Unchanged; for an exact match, a root commit
   * or an ancestor id of all zeros gives Added, identical id and mode Unchanged, anything else
   * Changed.
   */
  private RenameStatus detectChange(@NotNull Set paths,@NotNull CommitSummary commit, @Nullable RevisionId ancestor) throws IOException {
    if (paths.isEmpty()) {
      return RenameStatus.Unchanged;
    }
    List trees = new ArrayList();
    trees.add(Shas.toObjectId(commit.getTreeId()));
    if (ancestor != null) {
      trees.add(LocalRepository2.parseCommit2(revWalk, Shas.toObjectId(ancestor)).getTree().getId());
    }
    treeWalk.reset((AnyObjectId[]) trees.toArray(new ObjectId[trees.size()]));
    TreeFilter pathFilter = null;
    for (Object element : paths){
      FilePath path = (FilePath) element;
      PathFilter subfilter = PathFilter.create(path.getPath());
      if (pathFilter == null) {
        pathFilter = subfilter;
      } else {
        pathFilter = OrTreeFilter.create(pathFilter, subfilter);
      }
    }
    treeWalk.setFilter(AndTreeFilter.create(
                          TreeFilter.ANY_DIFF,
                          pathFilter));
    if(!treeWalk.next()) {
      return RenameStatus.Unchanged;
    }
    while(!paths.contains(FilePath.parse(treeWalk.getPathString()))) {
      if(!treeWalk.next()) {
        return RenameStatus.Changed;
      }
    }
    ObjectId idA = treeWalk.getObjectId(0);
    FileMode modeA = treeWalk.getFileMode(0);
    if(idA != null && ancestor==null) {
      return RenameStatus.Added;
    }
    ObjectId idB = treeWalk.getObjectId(1);
    FileMode modeB = treeWalk.getFileMode(1);
    boolean eq = ObjectUtil.equal(idB,idA) && ObjectUtil.equal(modeB,modeA);
    if(idB.equals(ObjectId.zeroId())) {
      return RenameStatus.Added;
    }
    if(eq) {
      return RenameStatus.Unchanged;
    }
    return RenameStatus.Changed;
  }

  /**
   * Runs only with copy detection on, for a path added relative to a real parent. Each path for
   * which the detector names a source yields a (path, RenameInfo) pair.
   */
  private List/*<Pair<FilePath,RenameInfo>>*/ detectRenames(@NotNull Set paths,@NotNull CommitSummary commit,
                                      @NotNull RenameStatus status,
                                      @Nullable RevisionId ancestor) throws IOException
  {
    if (copyDetector == null || status != RenameStatus.Added || ancestor==null) {
      return java.util.Collections.emptyList();
    }
    RevisionId bas = commit.getTreeId();
    RevCommit parentCommit = LocalRepository2.parseCommit2(revWalk, Shas.toObjectId(ancestor));
    RevTree parent = parentCommit.getTree();
    List result = new ArrayList();
    for (Object element : paths){
      FilePath path = (FilePath) element;
      RenameInfo sources = copyDetector.detectFor(parent,
                                                  Shas.toObjectId(bas),
                                                  path);
      // Written for every path, so the parent keeps the last path's result, null included.
      stateOf(ancestor).copySource = sources;
      if(sources!=null) {
        result.add(new Pair(path,sources));
      }
    }
    if (result.isEmpty()) {
      return java.util.Collections.emptyList();
    }
    return result;
  }

  /**
   * Returns the commit's state, creating and storing an empty one on first use.
   */
  private RenameState stateOf(RevisionId head) {
    RenameState state = (RenameState) pathStates.get(head);
    if (state == null) {
      state = new RenameState();
      pathStates.put(head,state);
    }
    return state;
  }
}
