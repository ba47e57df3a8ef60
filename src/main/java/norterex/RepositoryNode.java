/*
 * Commit graph node whose children are LogEntry objects, each naming a ref through getCommit, plus
 * favorite, selection and repository state. The static helpers derive a display label and the only
 * local branch from those children. Children start as an empty list, are replaced by a copy in
 * setChildren and are exposed read-only. The other mutable fields use synchronized accessors.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class RepositoryNode
	extends GraphNode {
	private final boolean favorite;
	private Selectable selectable;

	/**
	 * Picks a label in this order: the short name of a single ref; the local branch's short name
	 * when exactly one local and one remote branch share a branch name; the shortened object id;
	 * else the node name. With a local and a remote branch whose getBranchName both give main,
	 * plus a tag, refNames holds 3 but the local/remote pair still matches.
	 */
	public static String getDisplayName(RepositoryNode node) {
		List refNames = new ArrayList();
		List localBranches = new ArrayList();
		List remoteBranches = new ArrayList();
		for (Iterator logEntryit = node.getChildren().iterator(); logEntryit.hasNext();) {
			LogEntry logEntry = (LogEntry)logEntryit.next();
			RefName refName = logEntry.getCommit();
			refNames.add(refName);

			if (refName.isBranch()) {
				localBranches.add(refName);
			} else if (refName.isRemoteBranch()) {
				remoteBranches.add(refName);
			}
		}

		if (refNames.size() == 1) {
			return ((RefName)refNames.get(0)).getShortName();
		}

		if (localBranches.size() == 1 && remoteBranches.size() == 1) {
			RefName local = (RefName)localBranches.get(0);
			RefName remote = (RefName)remoteBranches.get(0);

			if (local.getBranchName().equals(remote.getBranchName())) {
				return local.getShortName();
			}
		}

		RevisionId objectId = node.getObjectId();

		if (objectId != null) {
			return ShaShortener.shorten(objectId);
		}

		String id = node.getName();

		return id;
	}

	/**
	 * Returns the single local branch ref among the children, or null when there is none or more
	 * than one; remote and other refs are ignored.
	 */
	public static RefName findOnlyActive(RepositoryNode node) {
		RefName result = null;

		for (Iterator iterator = node.getChildren().iterator(); iterator.hasNext();) {
			LogEntry logEntry = (LogEntry)iterator.next();
			RefName refName = logEntry.getCommit();
			if (refName.isBranch()) {
				if (result == null) {
					result = refName;
				} else {
					return null;
				}
			}
		}

		return result;
	}

	private List children;

	{
		children = Collections.emptyList();
	}

	private RevisionId repository;
	private boolean selected;

	public RepositoryNode(RevisionId id, String parentId, RepositoryNode parent, boolean favorite) {
		super(id, parentId, parent);
		this.favorite = favorite;
	}

	@Override
	protected void onLinksChanged(List list) {
	}

	@Override
	protected long getTimestamp() {
		GitLogEntry entry = (GitLogEntry)getAnnotation();
		if (entry == null) {
			return Long.MAX_VALUE;
		}
		Date time = entry.getTime();
		if (time == null) {
			return Long.MIN_VALUE;
		}
		return time.getTime();
	}

	@Override
	public String toString() {
		RevisionId id = getObjectId();
		return (id != null ? id.getSha() : "null") + " [" + getTimestamp() + "]";
	}

	@NotNull
	public List getChildren() {
		return Collections.unmodifiableList(this.children);
	}

	void setChildren(@NotNull List children) {
		this.children = new ArrayList(children);
	}

	public synchronized RevisionId getRepository() {
		return repository;
	}

	public synchronized void setRepository(@NotNull RevisionId repository) {
		this.repository = repository;
	}

	public boolean isFavorite() {
		return favorite;
	}

	public synchronized boolean isSelected() {
		return selected;
	}

	public synchronized void setSelected(boolean selected) {
		this.selected = selected;
	}

	public synchronized Selectable getSelectable() {
		return selectable;
	}

	public synchronized void setSelectable(Selectable selectable) {
		this.selectable = selectable;
	}
}
