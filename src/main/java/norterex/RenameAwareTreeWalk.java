/*
 * Two-tree walk in which, for a path found in the rename map, the cursor of the first tree is
 * moved to the mapped path, so an entry is compared against the content stored there. walk refuses
 * any tree count other than two.
 */
package norterex;

import java.util.Map;

public class RenameAwareTreeWalk extends MultiTreeWalk {

	private final Map renameMap;

	public RenameAwareTreeWalk(Map renames) {
		this.renameMap = renames;
	}

	@Override
	public void walk() throws RepoException {
		if (getTreeCount() != 2) {
			throw new RepoException("Rename aware treewalk works for 2 trees only");
		}
		super.walk();
	}

	@Override
	protected TreeCursor createCursor(int i, boolean skipEntries) {
		if (i == 1) {
			return super.createCursor(1, skipEntries);
		}
		// Redirection happens only when skipEntries is set; otherwise tree 0 gets a normal cursor.
		String renamedPath = (String) renameMap.get(currentPath);
		if (renamedPath != null && skipEntries) {
			return lookupRenamed(0, renamedPath);
		} else {
			return super.createCursor(0, skipEntries);
		}
	}

	private TreeCursor lookupRenamed(int treeIndex, String renamedPath) {
		TreeCursor tree = (TreeCursor) cursors.get(treeIndex);
		tree = tree.getSubtree();
		tree = walkRenamedPath(tree, renamedPath);
		return tree;
	}

	private TreeCursor walkRenamedPath(TreeCursor tree, String renamedPath) {
		// Descends one segment at a time, setting each segment as the name before getNext and
		// clearing it afterwards.
		String[] colons = renamedPath.split("/");
		for (String colon : colons) {
			tree.setName(colon);
			TreeCursor next = tree.getNext();
			tree.setName((String) null);
			tree = next;
		}
		return tree;
	}
}
