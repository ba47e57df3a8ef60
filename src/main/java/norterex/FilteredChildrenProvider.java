/*
 * Provides and orders the children of tree nodes for ChangeTreeModel. Children of a node with a
 * ref are filtered through the owner's matchesFilter, while any other node hands back its own
 * children list. Sorting compares the nodes' entries when they have them and otherwise their
 * display names.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

class FilteredChildrenProvider implements NodeChildrenProvider {
	final ChangeTreeModel owner;

	FilteredChildrenProvider(ChangeTreeModel owner) {
		this.owner = owner;
	}

	/**
	 * Nodes with a ref keep only the children that have an item matching the filter; other nodes
	 * return their children list unfiltered.
	 */
	public List getChildren(RepoNode repoNode) {
		List list;
		if (repoNode.getRef() != null) {
			list = new ArrayList();
			for (RepoNode child : (List<RepoNode>) repoNode.getChildren()) {
				ConfigurableItem configurableItem = child.getInfo();
				// A child that has no item is always dropped from a ref node's list, whatever the
				// filter says.
				if (configurableItem != null && this.owner.matchesFilter(configurableItem)) {
					list.add(child);
				}
			}
		} else {
			list = repoNode.getChildren();
		}
		return list;
	}

	/**
	 * Two nodes must both have an item or both lack one; a mixed pair fails the precondition
	 * checks.
	 */
	public int compareNodes(RepoNode a, RepoNode b) {
		NamedEntry aItem = a.getItem();
		NamedEntry bItem = b.getItem();
		if (aItem != null) {
			// Entries are ordered with RepositoryEntryComparator's shared instance.
			return RepositoryEntryComparator.INSTANCE.compare(aItem, (NamedEntry) Preconditions.checkNotNull(bItem));
		}
		Preconditions.checkState(bItem == null);
		// Nodes without an item are ordered by the names they display.
		return ValueStringifier.compareNames(a.displayName(), b.displayName());
	}

	/**
	 * The Object overloads satisfy the interface by casting, so any argument that is not a
	 * RepoNode fails with a ClassCastException.
	 */
	@Override
	public List getChildren(Object x0) {
		return getChildren((RepoNode) x0);
	}

	@Override
	public int compare(Object x0, Object x1) {
		return compareNodes((RepoNode) x0, (RepoNode) x1);
	}
}
