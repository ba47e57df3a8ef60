/*
 * Base for commands over a collection of repository files. execute groups each entry's path under
 * its repository root and visits the roots ordered by their root file. For each root it opens the
 * repository, hands the sorted path list to the subclass's process, and closes the repository
 * afterwards. The ProgressIterator over the roots serves as the Flags, and a KeyedCallback bound
 * to the root serves as the result listener. execute returns no handler.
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

import org.jetbrains.annotations.NotNull;

public abstract class GroupedOperation implements NorteRexCommands<RepositoryOpener> {
	@NotNull
	private final Collection entries;

	protected abstract void process(List tasks,
			LocalRepository target,
			OperationReporter progress,
			ResultReporter listener,
			Flags flags, CancelToken cancelToken)
			throws ProcessException;

	protected GroupedOperation(@NotNull Collection entries) {
		this.entries = entries;
	}

	@NotNull
	public final Set getKinds() {
		Set keys = new HashSet();
		// Entries under the same root add the same file once.
		for (RepositoryFile entry : (Collection<RepositoryFile>) this.entries)
			keys.add(entry.getRoot().getFile());
		return keys;
	}

	@Override
	public final ActionHandler execute(@NotNull RepositoryOpener opener,
			@NotNull OperationReporter reporter, @NotNull ExecutionContext context,
			@NotNull Flags flags, @NotNull CancelToken cancel) throws ProcessException {
		// group the paths by their repository root
		Map map = new HashMap();
		for (RepositoryFile entry : (Collection<RepositoryFile>) this.entries) {
			RepositoryFileMapper root = entry.getRoot();
			// The first path for a root creates its list, and later paths under that root are
			// appended to it.
			List list = (List) map.get(root);
			if (list == null) {
				list = new ArrayList();
				map.put(root, list);
			}
			list.add(entry.getPath());
		}
		List roots = new ArrayList(map.keySet());
		// Sorting by root file makes the order of repositories fixed rather than the HashMap's
		// order.
		Collections.sort(roots, new KeyComparator(this));
		// The iterator is also passed to process as its Flags, presumably so progress follows the
		// root being processed.
		ProgressIterator iterator = new ProgressIterator(roots, flags);
		while (iterator.hasNext()) {
			RepositoryFileMapper root = (RepositoryFileMapper) iterator
					.next();
			KeyedCallback callback = new KeyedCallback(this, context,
					root);
			LocalRepository repository = opener.open(root);
			try {
				// Paths are sorted with FilePathComparator before process sees them.
				process(CollectionSorter.sorted((Collection) map
						.get(root), FilePathComparator.INSTANCE), repository, reporter, callback,
						iterator, cancel);
			} finally {
				// Closed in finally, so a ProcessException from process still releases the
				// repository and stops the remaining roots.
				repository.close();
			}
		}

		return null;
	}
}
