/*
 * Creates a path selection dialog whose filter comes from NonRepositoryFilterFactory. Its tree is
 * preloaded with the directories of every repository known to the manager. collectPaths drops
 * duplicate directories through a set, then converts them to absolute path strings sorted with
 * ObjectUtil.COMPARATOR.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.widgets.Composite;

public final class FileListDialog {
	public static PathSelectionDialog createDialog(String title, String groupingBy, RepositoryManager manager, ActionContext context, Composite grid) {
		PathSelectionDialog dialog = PathSelectionDialog.create(title, true, groupingBy, context, new NonRepositoryFilterFactory(), grid);

		((PathTree) dialog.getTree()).setPaths(collectPaths(manager), false);
		return dialog;
	}

	private static List collectPaths(RepositoryManager manager) {
		// A set is used so that two repositories sharing one directory yield a single entry.
		Set<File> unique = new HashSet<File>();

		for (Object o : manager.getRepositories()) {
			Repository4 repository = (Repository4) o;
			unique.add(repository.getAbsoluteDirectory());
		}

		List<String> paths = new ArrayList<String>(unique.size());

		for (File file : unique) {
			paths.add(file.getAbsolutePath());
		}

		// The set has no order, so sorting is what gives the tree a stable sequence.
		Collections.sort(paths, ObjectUtil.COMPARATOR);
		return paths;
	}
}
