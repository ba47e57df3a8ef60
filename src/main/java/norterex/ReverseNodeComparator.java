/*
 * Orders RepositoryTreeNode objects by their RefNode width, negating ObjectUtil.compare so the
 * order it gives for widths is reversed.
 */
package norterex;

import java.util.Comparator;

class ReverseNodeComparator
	implements Comparator {
	final CommitLogPanel model;

	ReverseNodeComparator(CommitLogPanel model) {
		this.model = model;
	}

	public int compareNodes(RepositoryTreeNode node1, RepositoryTreeNode node2) {
		return -ObjectUtil.compare(node1.getNode().getWidth(), node2.getNode().getWidth());
	}

	@Override
	public int compare(Object o1, Object o2) {
		return compareNodes((RepositoryTreeNode)o1, (RepositoryTreeNode)o2);
	}
}
