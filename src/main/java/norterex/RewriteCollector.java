/*
 * Commit-walk handler for HistoryRewrite. It removes each visited id from the pending targets and
 * records it in collected. Commits that must be replayed go into rewritable, which accepts only
 * commits with exactly one parent.
 */
package norterex;

import java.util.List;
import java.util.Set;

final class RewriteCollector implements EntryHandler {
	final Set pending;
	final List collected;
	final boolean continueWhenEmpty;
	final List rewritable;

	RewriteCollector(Set pending, List collected, boolean continueWhenEmpty, List rewritable) {
		this.pending = pending;
		this.collected = collected;
		this.continueWhenEmpty = continueWhenEmpty;
		this.rewritable = rewritable;
	}

	@Override
	public boolean handle(GitLogEntry entry)
		throws ProcessException {
		RevisionId id = entry.getDetails();
		pending.remove(id);
		collected.add(id);
		// With the flag false, the last pending target is recorded in collected but not added to
		// rewritable, and the handler returns false.
		if (pending.isEmpty() && !continueWhenEmpty) {
			return false;
		} else {
			List parents = entry.getParentIds();
			if (parents.size() == 0) {
				// A parentless or merge commit fails the whole rewrite, unless it is the target at
				// which the handler stops.
				throw new ProcessException("Can't rewrite initial commit " + entry.getDetails() + ".");
			} else if (parents.size() != 1) {
				throw new ProcessException("Can't rewrite merge commit " + entry.getDetails() + ".");
			} else {
				rewritable.add(id);
				// Returns true only while targets are still pending. With the flag true, the last
				// target itself is added before false is returned.
				return pending.size() > 0;
			}
		}
	}
}
