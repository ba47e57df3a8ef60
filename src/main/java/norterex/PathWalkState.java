/*
 * Keeps a commit walk's progress between process calls. The start nodes, the mode flags and the
 * sets of entries already handed on last from call to call. Each call borrows a repository and
 * config from the listener, walks again from the start, and gives the repository back.
 */
package norterex;

import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A commit-log walk from fixed start nodes that can be paused and taken up again: either plain
 * commit ids, or commits each with the path that is followed back through history. A visitor
 * that returns false pauses the walk; the next process call walks again from the same start
 * nodes and hands on only the entries not handed on before, until the walk has run to its end.
 */
final class PathWalkState {
  private final Set startNodes;
  private final boolean flagged;
  private final boolean followRenames;
  private final boolean batched;
  /**
   * Commits already handed to a visitor, and commits already handed to a pair handler.
   */
  private final Set visited = new HashSet();
  private final Set paired = new HashSet();
  private boolean resolved;

  private PathWalkState(@NotNull Set startNodes, boolean flagged, boolean followRenames, boolean batched) {
    // Copies the given set, so later changes to the caller's set do not change where the walk
    // starts.
    this.startNodes = new HashSet(startNodes);
    this.flagged = flagged;
    this.followRenames = followRenames;
    this.batched = batched;
  }

  /**
   * A walk over all commits reachable from the given commit ids.
   */
  @NotNull
  static PathWalkState ofNodes(@NotNull Set/*<RevisionId>*/ nodes) {
    return new PathWalkState(nodes, false, false, false);
  }

  /**
   * A walk that follows the path of each {@link RepositoryCommitId} back from its commit.
   */
  @NotNull
  static PathWalkState ofNodesFlagged(@NotNull Set/*<RepositoryCommitId>*/ nodes, boolean followRenames, boolean batched) {
    return new PathWalkState(nodes, true, followRenames, batched);
  }

  /**
   * Whether the walk has run to its end; a paused walk is not resolved.
   */
  boolean isResolved() {
    return resolved;
  }

  /**
   * Walks on with the repository that the listener hands out, and gives it back when done.
   */
  void process(@NotNull RepoListener listener, @NotNull EntryVisitor visitor, @Nullable PairHandler pairHandler,
               @NotNull CancelToken cancel) {
    // A resolved walk has nothing left to hand on, so the listener is not asked for a repository
    // at all.
    if (resolved) return;
    final Pair result = listener.getResult();
    final LocalRepository2 repo = (LocalRepository2) result.getFirst();
    try {
      // This is an array because the lambda can only capture effectively final locals, yet it must
      // report the pause back to this method.
      final boolean[] paused = { false };
      final EntryHandler handler = entry -> {
        // Entries handed on in an earlier call return true at once, so the walker passes over them
        // and goes on without asking the visitor.
        if (!visited.add(entry.getDetails())) return true;
        paused[0] = !visitor.visit(entry, repo);
        return !paused[0];
      };
      final PairHandler pairs = pairHandler == null ? null : (entry, second) -> {
        if (paired.add(entry.getDetails())) pairHandler.handle(entry, second);
      };
      final CommitWalker walker = new CommitWalker(repo, (RepoConfig) result.getSecond());
      if (flagged) walker.walkRenames(startNodes, followRenames, batched, handler, pairs, cancel);
      else walker.walk(startNodes, true, handler, pairs, cancel);
      // If the visitor returned false, the walk stays unresolved so that the next call takes it up
      // again.
      resolved = !paused[0];
    } finally {
      // Runs even when the walker throws, so the borrowed repository is always given back to the
      // listener.
      listener.onRepo(repo);
    }
  }
}
