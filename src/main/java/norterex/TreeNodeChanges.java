/*
 * Adds a merged flag and lists of added and removed entries to the tree node view; both lists are
 * returned as read-only views over the lists given to the constructor.
 */
package norterex;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class TreeNodeChanges extends TreeNodeView
{
	private final boolean merged;
	private final List added;
	private final List removed;

	public TreeNodeChanges(NodeData node, boolean merged, Collection parents, Collection children, List added, List removed)
	{
		super(node, parents, children);
		this.merged = merged;
		this.added = added;
		this.removed = removed;
	}

	public List getAdded()
	{
		return (Collections.unmodifiableList(added));
	}

	public List getRemoved()
	{
		return (Collections.unmodifiableList(removed));
	}
}
