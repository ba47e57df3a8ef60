/*
 * Holds node data with its parent and child collections and exposes both as read-only views, so
 * later changes to the collections passed in show through.
 */
package norterex;

import java.util.Collection;
import java.util.Collections;

public class TreeNodeView
{
	private final NodeData node;
	private final Collection parents;
	private final Collection children;

	public TreeNodeView(NodeData node, Collection parents, Collection children)
	{
		this.node = node;
		this.parents = parents;
		this.children = children;
	}

	public final NodeData getNode()
	{
		return (node);
	}

	public final Collection getParents()
	{
		return (Collections.unmodifiableCollection(parents));
	}

	public final Collection getChildren()
	{
		return (Collections.unmodifiableCollection(children));
	}
}
