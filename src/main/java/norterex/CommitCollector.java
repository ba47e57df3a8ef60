/*
 * Log visitor that walks entries from the tip downward and picks out the commits on the head's
 * first-parent chain that a history rewrite will touch. For every entry it records parent-to-child
 * links in the shared reachability index, which the caller later uses to reject commits with
 * several children. All four collections belong to the caller and are filled in place.
 */
package norterex;

import java.util.List;
import java.util.Set;

final class CommitCollector implements LogVisitor {

  final Repository5 history;
  final UserIndex reachability;
  final Set pending;
  final List rewritten;
  final boolean includeAll;

  final List visited;

  private RevisionId current;

  CommitCollector (Repository5 repository, UserIndex reachability, Set pending, List rewritten, boolean visitConflictingDescendants, List visited) throws ProcessException {
    this.history = repository;
    this.reachability = reachability;
    this.pending = pending;
    this.rewritten = rewritten;
    this.includeAll = visitConflictingDescendants;
    this.visited = visited;
    current = history.requireHead();
  }

  @Override
  public boolean visit (HgLogEntry revision) throws ProcessException {
    RevisionId rev = revision.getDetails();
    RevisionId parent = revision.getFirstParent();
    if (parent != null) {
      reachability.put(parent, rev);
      RevisionId secondParent = revision.getSecondParent();
      if (secondParent != null) {
        reachability.put(secondParent, rev);
      }
      // Only the entry matching the current head-chain commit is taken; current then moves to its
      // first parent, so the chain advances one step per match. When the last pending commit is
      // found and includeAll is false, the walk stops before the merge check and before the commit
      // is added to visited. Otherwise a merge commit fails, and visiting stops once pending is
      // empty.
      if (ObjectUtil.equal(rev, current)) {
        current = parent;
        pending.remove(rev);
        rewritten.add(rev);
        if (pending.isEmpty() && !includeAll) {
          return false;
        }
        if (secondParent != null) {
          throw new ProcessException("Can't rewrite merge commit " + ShaShortener.shorten(revision.getDetails()) + ".");
        }
        visited.add(rev);
        return (pending.size() > 0);
      }
    } else {
      // Any entry without a first parent ends the walk with an error, whether or not it lies on
      // the head chain.
      throw new ProcessException("Can't rewrite the initial commit.");
    }
    return true;
  }
}
