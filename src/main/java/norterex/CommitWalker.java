/*
 * Walks a repository's commit history and hands each commit, converted to a GitLogEntry for the
 * whole tree, to caller handlers. walk and walkRenames set a sort order on a DiffRevWalk, mark the
 * start commits and pass control to walkCommits, which may route entries through a WalkCallback
 * such as RenameDetector2 and, when a PairHandler is given, through OrderedMatcher. walkAncestors
 * and findOrigin instead follow only first parents from one commit. Each walk checks the
 * CancelToken before every commit, wraps IOException in ProcessException and resets its
 * ResourceLocator in a finally block.
 */
package norterex;

import java.io.IOException;
import java.util.Collection;
import java.util.EnumSet;

import lombok.SneakyThrows;

import org.eclipse.jgit.errors.RevWalkException;
import org.eclipse.jgit.lib.FileMode;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevFlag;
import org.eclipse.jgit.revwalk.RevSort;
import org.eclipse.jgit.treewalk.TreeWalk;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CommitWalker extends GitOperationBase {
  /**
   * Passed to createWalker to build the ResourceLocator that each changeset conversion uses.
   */
  private final RepoConfig ref;

  public CommitWalker(@NotNull LocalRepository2 repository, RepoConfig ref) {
    super(repository);
    this.ref = ref;
  }

  /**
   * Counts regular files, executable files and gitlinks as files, so a directory or symlink entry
   * yields false. An unknown commit raises ProcessException, while a path absent from that
   * commit's tree only returns false.
   */
  @SneakyThrows
  public boolean hasFileAt(@NotNull FilePath path,@NotNull RevisionId commitId) {
    // The root is the commit's tree, a directory.
    if (path.isRoot()) {
      return false;
    }
    LocalRepository2 repository = getRepository();
    try {
      RevCommit commit = LocalRepository2.findCommit(repository.getRepository(), Shas.toObjectId(commitId));
      if (commit == null) {
        throw new ProcessException("Repository doesn't contain commit '" + commitId + "'");
      }
      TreeWalk treeWalk = LocalRepository2.findTreeEntry(repository.getRepository(), path, commit.getTree());
      // A null walk means the path has no entry in the commit's tree.
      if (treeWalk == null) {
        return false;
      }
      FileMode fileMode = treeWalk.getFileMode(0);
      return fileMode == FileMode.REGULAR_FILE
             || fileMode == FileMode.EXECUTABLE_FILE
             || fileMode == FileMode.GITLINK;
    } catch (IOException ex) {
      throw new ProcessException(ex);
    }
  }

  /**
   * Starts from each given revision, newest commit time first. With topologicallySorted set,
   * topological order is added so a child always comes before its parents. Starts already flagged
   * UNINTERESTING are not marked.
   */
  @SneakyThrows
  public void walk(@NotNull Collection/*<RevisionId>*/ refs,
                   boolean topologicallySorted,
                   @NotNull EntryHandler handler,
                   PairHandler pairHandler,
                   @NotNull CancelToken filter)
  {
    LocalRepository2 repository = getRepository();
    DiffRevWalk walk = new DiffRevWalk(repository);
    // With true the walk uses TOPO plus COMMIT_TIME_DESC. With false it uses commit time alone, so
    // a skewed clock can put a parent before its child; walkCommits counts and logs such cases.
    EnumSet<RevSort> sorts = topologicallySorted ? EnumSet.of(RevSort.TOPO, RevSort.COMMIT_TIME_DESC) : EnumSet.of(RevSort.COMMIT_TIME_DESC);
    if (sorts != null && sorts.size() > 0) {
      for (RevSort sort : sorts) {
        // Passing true adds this sort to those already set instead of replacing them.
        walk.sort(sort, true);
      }
    }
    try {
      for(RevisionId objectId : (Collection<RevisionId>) refs){
        RevCommit commit = LocalRepository2.parseCommit2(walk, Shas.toObjectId(objectId));
        if (!commit.has(RevFlag.UNINTERESTING)) {
          walk.markStart(commit);
        }
      }
      walkCommits(handler, pairHandler, walk, filter, WalkCallback.DEFAULT);
    } catch (IOException ex) {
      throw new ProcessException(ex);
    } finally {
      // Disposed in finally so the walk is released even when cancellation throws.
      walk.dispose();
    }
  }

  /**
   * Always sorts topologically because RenameDetector2 writes each parent's path state while
   * handling the child, and that state must be in place when the parent is reached. Every element
   * of refs must be a RepositoryCommitId, pairing a start commit with the path to follow from it.
   */
  @SneakyThrows
  public void walkRenames(@NotNull Collection refs,
                          boolean detectCopies,
                          boolean batched,
                          @NotNull EntryHandler handler,
                          PairHandler pairHandler,
                          @NotNull CancelToken filter)
  {
    LocalRepository2 repository = getRepository();
    DiffRevWalk diffWalk = new DiffRevWalk(repository);
    EnumSet<RevSort> sorts = EnumSet.of(RevSort.TOPO, RevSort.COMMIT_TIME_DESC);
    if (sorts != null && sorts.size() > 0) {
      for (RevSort sort : sorts) {
        diffWalk.sort(sort, true);
      }
    }
    try {
      for(Object entry : refs){
        RepositoryCommitId ref = (RepositoryCommitId) entry;
        RevCommit commit = LocalRepository2.parseCommit2(diffWalk, Shas.toObjectId(ref.getObjectId()));
        if (!commit.has(RevFlag.UNINTERESTING)) {
          diffWalk.markStart(commit);
        }
      }
      // The detector gets the same refs to learn each start's path, and the same walk to parse
      // commits.
      walkCommits(handler, pairHandler, diffWalk, filter, new RenameDetector2(refs, repository, detectCopies, batched, diffWalk));
    } catch (IOException ex) {
      throw new ProcessException(ex);
    } finally {
      diffWalk.dispose();
    }
  }

  /**
   * Parses one commit and converts it to an entry covering the whole tree; the cast assumes
   * DiffRevWalk yields GitLogCommit objects.
   */
  @NotNull
  @SneakyThrows
  public GitLogEntry getCommit(@NotNull RevisionId commitId) throws ProcessException {
    LocalRepository2 repository = getRepository();
    try {
      DiffRevWalk walk = new DiffRevWalk(repository);
      GitLogCommit commit = (GitLogCommit) walk.parseCommit(Shas.toObjectId(commitId));
      return commit.toChangeset(FilePath.ROOT, null, repository.createWalker(this.ref));
    } catch (IOException ex) {
      throw new ProcessException(ex);
    }
  }

  /**
   * Follows first parents only, stopping at a root commit, when the handler returns false, or on
   * cancellation. For a merge M with parents C and X over C←B←A, the walk visits M, C, B, A and
   * never X.
   */
  @SneakyThrows
  public void walkAncestors(@NotNull RevisionId base,
                            @NotNull EntryHandler handler,
                            @NotNull CancelToken filter)
  {
    LocalRepository2 repository = getRepository();
    DiffRevWalk walk = new DiffRevWalk(repository);
    ResourceLocator resourceLocator = getRepository().createWalker(ref);
    try {
      ObjectId baseId = Shas.toObjectId(base);
      while (baseId != null) {
        if (filter.isCancelled()) throw new ProcessCancelledException();
        GitLogCommit commit = (GitLogCommit)walk.parseCommit(baseId);
        if(!handler.handle(commit.toChangeset(FilePath.ROOT,null,resourceLocator))) {
          return;
        }
        RevCommit[] parents = commit.getParents();
        // A root commit has no parents, so baseId becomes null and the loop ends.
        baseId = parents.length > 0 ? parents[0] : null;
      }
    } catch (RevWalkException ex) {
      throw new ProcessException(ex);
    } catch (IOException ex) {
      throw new ProcessException(ex);
    } finally {
      resourceLocator.reset();
    }
  }

  /**
   * Walks first parents from start and returns whatever FirstCommitCollector has left in the
   * holder once the callback has finished; the result may be null.
   */
  @Nullable
  @SneakyThrows
  public RevisionId findOrigin(@NotNull RepositoryCommitId start,
                             boolean followRenames,
                             @NotNull CancelToken filter)
  {
    LocalRepository2 repository = getRepository();
    DiffRevWalk walk = new DiffRevWalk(repository);
    // A root path needs no filtering, so every commit goes straight to the collector.
    WalkCallback cb = (!start.getRepository().isRoot())
                      ? new SingleFileTracker(this, start, repository, followRenames, walk)
                      : WalkCallback.DEFAULT;
    NodeHolder holder = new NodeHolder();
    EntryHandler collector = new FirstCommitCollector(this,holder);
    EntryHandler firstFilter = new CallbackEntryHandler(cb, collector);
    ResourceLocator resourceLocator = getRepository().createWalker(ref);
    try {
      ObjectId baseId = Shas.toObjectId(start.getObjectId());
      while (baseId != null) {
        if (filter.isCancelled()) throw new ProcessCancelledException();
        GitLogCommit commit = (GitLogCommit)walk.parseCommit(baseId);
        if(!firstFilter.handle(commit.toChangeset(FilePath.ROOT,null,resourceLocator))) {
          // Breaks rather than returns so that cb.finish below still runs and lets the callback
          // emit entries it is still holding.
          break;
        }
        RevCommit[] parents = commit.getParents();
        baseId = parents.length > 0 ? parents[0] : null;
      }
    } catch (RevWalkException ex) {
      throw new ProcessException(ex);
    } catch (IOException ex) {
      throw new ProcessException(ex);
    } finally {
      resourceLocator.reset();
    }
    // Must run before holder.get, since finishing can push queued entries to the collector.
    cb.finish();
    return (RevisionId) holder.get();
  }

  /**
   * Wraps the handler: without a pairHandler, entries pass through the callback only; with one,
   * OrderedMatcher also reports which raw commit each output came from. Each yielded commit is
   * flagged; a parent that already has the flag was yielded before its child, and such cases are
   * counted in bad.
   */
  @SneakyThrows
  private void walkCommits(EntryHandler handler,PairHandler pairHandler, @NotNull DiffRevWalk walk,@NotNull CancelToken filter, WalkCallback walkCallback)  {
    EntryHandler adapted;
    if (pairHandler == null) {
      adapted = new CallbackEntryHandler(walkCallback, handler);
    } else {
      adapted = new OrderedMatcher(walkCallback, pairHandler, handler);
    }
    // The flag belongs to this walk, so marks from other walks do not interfere.
    RevFlag isProcessed = walk.newFlag("processed");
    int bad = 0;
    ResourceLocator resourceLocator = getRepository().createWalker(ref);
    try {
      for (RevCommit commit : walk) {
        if (filter.isCancelled()) throw new ProcessCancelledException();
        // Flag is set before the parent check, so only commits yielded earlier can trigger a
        // report.
        commit.add(isProcessed);
        for (int parentNum = 0; parentNum < commit.getParentCount(); ++parentNum) {
          RevCommit parent = commit.getParent(parentNum);
          if (parent.has(isProcessed)) {
            // Only the first out-of-order parent is always logged; later ones are logged only when
            // debug logging is enabled.
            if (bad == 0) {
              LOG.warn("Parent " + parent.name() + " of " + commit.name() + " encountered, which had already been processed (commit times are not strictly descending). This is only the first report. Enable DEBUG logging to see all of these reports.");
            } else if (LOG.isDebugEnabled()) {
              LOG.warn("Parent " + parent.name() + " of " + commit.name() + " encountered, which had already been processed (commit times are not strictly descending).");
            }
            ++bad;
          }
        }
        if(!adapted.handle(((GitLogCommit)commit).toChangeset(FilePath.ROOT,null,resourceLocator))) {
          return;
        }
      }
      // The callback is finished before the matcher is flushed, since finishing can add outputs
      // that the flush must still pair and pass downstream.
      walkCallback.finish();
      if (adapted instanceof OrderedMatcher) {
        ((OrderedMatcher) adapted).flush();
      }
    } catch (RevWalkException ex) {
      throw new ProcessException(ex);
    } finally {
      resourceLocator.reset();
      // Logs the total once, even when the walk ended by exception.
      if (bad > 0) {
        LOG.warn(bad + " non strictly descending commits times overall encountered.");
      }
    }
  }
}
