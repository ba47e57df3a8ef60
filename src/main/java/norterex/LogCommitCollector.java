/*
 * Supplies the commits to load for a repository view. It returns none when the view has no head;
 * otherwise it returns a new set that joins the builder's excluded keys for the view with the
 * extra commits, so duplicates collapse.
 */
package norterex;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

final class LogCommitCollector extends ChildProvider<RepositoryView> {
	final GitLogBuilder history;
	final Set extraCommits;

	LogCommitCollector(final GitLogBuilder history, final Set omitteds) {
		this.history = history;
		extraCommits = omitteds;
	}

	@Override
	public Collection getChildren(final RepositoryView view) {
		if (view.getHead() == null) {
			return Collections.emptyList();
		}
		final Set changedCommits = new HashSet(history.getExcludedKeys(view));
		changedCommits.addAll(extraCommits);
		return changedCommits;
	}
}
