/*
 * Answers depth and parent questions about commits by reading a commit graph, holding the shared
 * lock while nodes are looked up. A node's depth is its index in the graph, and timeToDepth walks
 * the ordered nodes to find the last one still newer than a given time.
 */
package norterex;

import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

abstract class RevisionIndex implements LogCommitInfo {
	private final CommitGraph store;
	private final Object lock;

	public RevisionIndex(CommitGraph store, Object lock) {
		this.store = store;
		this.lock = lock;
	}

	@Override
	@Nullable
	public Integer getCurrentDepth() {
		// No current depth is kept; the answer is always null.
		return null;
	}

	@Override
	@Nullable
	public Integer getDepth(@NotNull RevisionId id) {
		if (id == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		Integer integer;
		synchronized (this.lock) {
			RepositoryNode node = (RepositoryNode) this.store.findNode(id, true);
			// Null when no node is found for the id.
			integer = node != null ? Integer.valueOf(node.getIndex()) : null;
		}
		return integer;
	}

	@Override
	@NotNull
	public Set getParents(@NotNull RevisionId id) {
		if (id == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		synchronized (this.lock) {
			RepositoryNode node = (RepositoryNode) this.store.findNode(id, true);
			if (node == null) {
				return Collections.emptySet();
			}
			Set set = new HashSet();
			// The nodes the store lists as children of this node are what is returned as parents,
			// as object ids.
			for (RepositoryNode parent : (List<RepositoryNode>) this.store.childrenOf(node)) {
				set.add(parent.getObjectId());
			}
			return set;
		}
	}

	/**
	 * Returns the index of the last dated node newer than time, stopping at the first node at or
	 * before it; 0 if the first dated node is already that old or no node has a date. E.g. dates
	 * 30, 20, 10 at indexes 0, 1, 2 with time 15 give 1.
	 */
	@Override
	public int timeToDepth(long time) {
		int i = 0;
		for (RepositoryNode node : (List<RepositoryNode>) (List) this.store.getOrderedNodes()) {
			GitLogEntry entry = (GitLogEntry) node.getAnnotation();
			CommitSummary info = entry != null ? entry.getData() : null;
			Date date = info != null ? info.getCommitterDate() : null;
			// Nodes without an entry, commit data or date are skipped and do not end the walk.
			if (date == null) {
				continue;
			}
			if (date.getTime() <= time) {
				break;
			}
			i = node.getIndex();
		}
		return i;
	}
}
