/*
 * Topological graph helper that turns a set of leaf revisions into a list of revision ids. Leaves
 * are resolved to graph nodes and expanded in the order the superclass returns. For each visited
 * node, every child that has an id and no successor contributes either the child's id or the
 * visited node's id, once each. Leaf nodes that the expansion never visits are appended at the
 * end.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

final class RefCollector extends GraphTopologicalSorter {
	public RefCollector(boolean removeMergedLines) {
		super(removeMergedLines);
	}

	public List collectRefs(Collection leaves,
			NodeRelations relations, boolean childPreference) {
		if (leaves == null) {
			throw new IllegalArgumentException(String.format(
					"Argument %s for @NotNull parameter must not be null", "0"));
		}
		if (relations == null) {
			throw new IllegalArgumentException(String.format(
					"Argument %s for @NotNull parameter must not be null", "1"));
		}

		Set remainingNodes = new HashSet();
		for (Iterator iter = leaves.iterator(); iter.hasNext();) {
			RevisionId leaf = (RevisionId) iter.next();
            GraphNode node = Preconditions.notNull(findNode(leaf, false));
			remainingNodes.add(node);
		}

		List refs = new ArrayList();
		// A copy is passed, so remainingNodes is kept for tracking which leaves the expansion
		// visits.
		List sortedNodes = expand(new HashSet(remainingNodes), null,
				relations);
		for (Iterator it1 = sortedNodes.iterator(); it1.hasNext();) {
			GraphNode current = (GraphNode) it1.next();
			remainingNodes.remove(current);

			List parents = relations.getChildren(current);
			for (Iterator it2 = parents.iterator(); it2.hasNext();) {
				GraphNode parentNode = (GraphNode) it2.next();
				RevisionId parent = parentNode.getObjectId();
				// Only children with an id and no successor contribute.
				if (parent != null && parentNode.getSuccessor() == null) {
					// With childPreference true the child's id is recorded, otherwise the visited
					// node's; node A with a tip child B yields B or A.
					RevisionId preferred = childPreference ? parent : current
							.getObjectId();

					// List.contains is a linear scan, so deduplication cost grows with the result
					// size.
					if (!refs.contains(preferred)) {
						refs.add(preferred);
					}
				}
			}
		}

		// Unvisited leaves follow in HashSet order, without the contains check used above.
		for (Iterator iter = remainingNodes.iterator(); iter.hasNext();) {
			GraphNode node = (GraphNode) iter.next();
			RevisionId remainingRef = node.getObjectId();
			if (remainingRef != null) {
				refs.add(remainingRef);
			}
		}

		return refs;
	}
}
