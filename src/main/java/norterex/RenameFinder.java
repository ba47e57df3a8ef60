/*
 * Collects rename and copy information between two trees. walk attaches a RenameListener that
 * feeds file-level differences to JGit's RenameDetector and records added directories.
 * detectRenames then runs the detector and fills two maps keyed by new path, one holding the old
 * path and one the old object id. walk must come before detectRenames, which clears both maps on
 * each call and returns the path map itself.
 */
package norterex;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import org.eclipse.jgit.diff.DiffEntry;
import org.eclipse.jgit.diff.DiffEntry.ChangeType;
import org.eclipse.jgit.diff.RenameDetector;

public class RenameFinder {
	
	private final HashMap renamedPaths;
	private final HashMap renamedIds;
	final RenameDetector detector;
	final SortedSet addedPaths;
	static {
		// Sets the JVM-wide default locale to English when the class loads, which affects all
		// other code in the process.
		Locale.setDefault(Locale.ENGLISH);
	}
	
	public RenameFinder(LocalRepository db) {
		try {
			detector = new RenameDetector(db.getRepository().getRepository());
			renamedPaths = new HashMap();
			renamedIds = new HashMap();
			addedPaths = new TreeSet();
		} catch (RuntimeException e) {
			throw sneakyThrow(new RepoException(e.getMessage(), e));
		}
	}
	
	public HashMap getRenamedPaths() {
		return renamedPaths;
	}
	public HashMap getRenamedIds() {
		return renamedIds;
	}
	
	public SortedSet getAddedPaths() {
		return addedPaths;
	}
	
	public void walk(MultiTreeWalk walk) throws RepoException {
		Preconditions.check(walk.getTreeCount() == 2);
		walk.addListener(new RenameListener(this));
		walk.walk();
	}
	
	/**
	 * Only non-empty entries whose state is neither a tree nor a gitlink count as files.
	 */
	boolean isFileEntry(WalkedTreeEntry e) {
		if (!e.isEmptyState()) {
			EntryType state = e.getState();
			return state != null && state.isNotTree() && state != EntryType.GITLINK;
		} else {
			return false;
		}
	}
	
	public Map detectRenames() {
		renamedPaths.clear();
		renamedIds.clear();
		List renameList;
		try {
			renameList = detector.compute();
		} catch (IOException e1) {
			throw sneakyThrow(RepoException.wrap(e1));
		}
		for (Iterator it = renameList.iterator(); it.hasNext();) {
			DiffEntry e = (DiffEntry) it.next();
			// Copies are recorded the same way as renames.
			if (e.getChangeType() == ChangeType.RENAME || e.getChangeType() == ChangeType.COPY) {
				String newPath = e.getNewPath();
				renamedPaths.put(newPath, e.getOldPath());
				renamedIds.put(newPath, Shas.wrap(e.getOldId().toObjectId()));
			}
		}
		return renamedPaths;
	} 

	// Rethrows a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
