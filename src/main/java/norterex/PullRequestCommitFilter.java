/*
 * Decides whether a commit is accepted, first translating it through the commit map when the map
 * has an entry for it.
 */
package norterex;

import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

class PullRequestCommitFilter implements NoteFilter {

	final Map commitMap;
	final NotePullRequestService service;

	PullRequestCommitFilter(NotePullRequestService service, Map commitMap) {
		this.service = service;
		this.commitMap = commitMap;
	}

	@Override
	public boolean isIncluded(@NotNull RevisionId commit, @NotNull Set accepted) {
		if (!this.commitMap.containsKey(commit)) {
			return accepted.contains(commit);
		}

		// A key mapped to null is rejected outright, even if the original commit is itself in the
		// accepted set.
		RevisionId newCommit = (RevisionId) this.commitMap.get(commit);
		return newCommit != null && accepted.contains(newCommit);
	}
}
