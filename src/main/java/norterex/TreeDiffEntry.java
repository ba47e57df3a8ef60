/*
 * Adapts two walked tree entries at one path into a JGit DiffEntry so that a RenameDetector can
 * pair them.
 */
package norterex;

import org.eclipse.jgit.diff.DiffEntry;
import org.eclipse.jgit.diff.DiffEntry.ChangeType;
import org.eclipse.jgit.lib.AbbreviatedObjectId;
import org.eclipse.jgit.lib.FileMode;
import org.eclipse.jgit.lib.ObjectId;

public class TreeDiffEntry extends DiffEntry {
	public TreeDiffEntry(String path, WalkedTreeEntry left, WalkedTreeEntry right) {
		// Two empty sides leave the change type unset; otherwise DELETE, ADD or MODIFY follows
		// from which side is present.
		if ((!left.isEmptyState()) && right.isEmptyState()) {
			setChangeType(ChangeType.DELETE);
		} else if (left.isEmptyState() && !right.isEmptyState()) {
			setChangeType(ChangeType.ADD);
		} else if (!left.isEmptyState() && !right.isEmptyState()) {
			setChangeType(ChangeType.MODIFY);
		}
		setOldId(left.getObjectId());
		setNewId(right.getObjectId());
		// Unless the state is a tree, a tracked entry gets executable mode and any other entry a
		// regular file mode.
		oldMode = left.getState().isTree() ? FileMode.TREE : (left.isTracked() ? FileMode.EXECUTABLE_FILE
				: FileMode.REGULAR_FILE);
		newMode = right.getState().isTree() ? FileMode.TREE : (right.isTracked() ? FileMode.EXECUTABLE_FILE
				: FileMode.REGULAR_FILE);
		// Both paths are the same; renames appear only after the detector pairs entries.
		oldPath = path;
		newPath = path;
	}

	public void setChangeType(final ChangeType type) {
		changeType = type;
	}

	public void setOldId(final RevisionId commitId) {
		// A null id is replaced by ObjectId.zeroId(), so the abbreviated id is never null.
		setOldAbbrevId(commitId == null ? ObjectId.zeroId() : Shas.toObjectId(commitId));
	}

	public void setNewId(final RevisionId commitId) {
		setNewAbbrevId(commitId == null ? ObjectId.zeroId() : Shas.toObjectId(commitId));
	}

	private void setNewAbbrevId(ObjectId objectId) {
		newId = AbbreviatedObjectId.fromObjectId(objectId);
	}

	private void setOldAbbrevId(ObjectId objectId) {
		oldId = AbbreviatedObjectId.fromObjectId(objectId);
	}

}
