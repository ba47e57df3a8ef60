/*
 * Adapts a RefNode from the commit graph to the StashEntryInfo view. It reads the commit id,
 * message, subject and ref entries from the RepositoryNode that the RefNode holds as its value.
 * The constructor registers the adapter as the RefNode's model. getLinks and getChildNodes cast
 * the model of each linked or child RefNode back, so every such RefNode must already have been
 * wrapped.
 */
package norterex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class RepositoryTreeNode
	implements StashEntryInfo, ListenerMarker {
	private final RefNode node;

	public RepositoryTreeNode(@NotNull RefNode node) {
		this.node = node;

		node.setModel(this);
	}

	@Override
	public List getLinks() {
		List list = new ArrayList();

		for (Iterator iterator = node.getRefs().iterator(); iterator.hasNext();) {
			RefNode node = (RefNode)iterator.next();
			list.add((RepositoryTreeNode)node.getModel());
		}

		return list;
	}

	@Override
	public RevisionId getCommit() {
		return getItem().getObjectId();
	}

	@Override
	public String getMessage() {
		// The message and title are null when the item has no annotated log entry.
		GitLogEntry repository = (GitLogEntry)getItem().getAnnotation();
		return repository != null ? repository.getMessage() : null;
	}

	@Override
	public String getTitle() {
		GitLogEntry repository = (GitLogEntry)getItem().getAnnotation();
		return repository != null ? repository.getData().getSubject() : null;
	}

	@Override
	@NotNull
	public List getParents() {
		return getItem().getChildren();
	}

	@Override
	public RefNode getNode() {
		return node;
	}

	@Override
	@NotNull
	public String getName() {
		return getItem().getDisplayName();
	}

	@Override
	public String toString() {
		return node.toString();
	}

	public List getChildNodes() {
		List list = new ArrayList();

		RefNode node;
		for (Iterator iterator = this.node.getChildren().iterator(); iterator.hasNext(); list.add((RepositoryTreeNode)node.getModel())) {
			node = (RefNode)iterator.next();
		}

		return list;
	}

	@NotNull
	public RepositoryNode getItem() {
		return (RepositoryNode)node.getValue();
	}

	public GitLogEntry getRepository() {
		return (GitLogEntry)getItem().getAnnotation();
	}

	public boolean hasRepository() {
		return findDefaultRef() != null;
	}

	/**
	 * Returns the first selectable entry among the item's children, or null; hasRepository is true
	 * exactly when such an entry exists.
	 */
	public LogEntry findDefaultRef() {
		for (Iterator iterator = getItem().getChildren().iterator(); iterator.hasNext();) {
			LogEntry logEntry = (LogEntry)iterator.next();
			if (logEntry.isSelectable()) {
				return logEntry;
			}
		}

		return null;
	}
}
