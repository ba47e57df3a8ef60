/*
 * Pairs a repository event with a list of items; getItems returns a read-only view over the list
 * passed in, not a copy.
 */
package norterex;

import java.util.Collections;
import java.util.List;

public class NodeWithItems
{
	private final RepositoryEvent node;
	private final List items;

	public NodeWithItems(RepositoryEvent node, List items)
	{
		this.node = node;
		this.items = items;
	}

	public String toString()
	{
		return (node + ": " + items);
	}

	public RepositoryEvent getNode()
	{
		return (node);
	}

	public List getItems()
	{
		return (Collections.unmodifiableList(items));
	}
}
