/*
 * Computes a node's counts by running the owner's collectNodes walk with fresh counters and
 * packing them into a Counts value.
 */
package norterex;

import java.util.List;

class StatsCalculator implements CountsCalculator {
	final ChangeTreeModel owner;

	StatsCalculator(ChangeTreeModel owner) {
		this.owner = owner;
	}

	public Counts computeCounts(RepoNode node, List visible, List base) {
		// The map is cleared before the null check, so a null node leaves no stale labels and
		// returns null.
		this.owner.labelsByRepository.clear();
		if (node == null) {
			return null;
		}
		// Single-element arrays let collectNodes increment the counters through recursion.
		int[] modified = new int[1];
		int[] unchanged = new int[1];
		int[] ignored = new int[1];
		this.owner.collectNodes(node, "", visible, base, this.owner.isFiltered(), modified, unchanged, ignored);
		return Counts.create(modified[0], unchanged[0], ignored[0]);
	}

	@Override
	public Counts computeCounts(Object node, List visible, List base) {
		return computeCounts((RepoNode) node, visible, base);
	}
}
