/*
 * A mutable tree node with parent and child links, a list of data items, an immutable path and a
 * Data wrapper for the value loaded for it. Each node points directly to its repository node, and
 * a node without one is its own repository.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A node of the repository model tree: a path, the repository node it belongs to, the value
 * loaded for it and the data items found for it, linked to its parent and children.
 */
public final class ModelNode
{
	@Nullable
	private final ModelNode repository;
	@NotNull
	private final FilePath path;
	@NotNull
	private final Data data;
	/**
	 * Data items may repeat, while addChild keeps children unique.
	 */
	private final List<NodeData> dataItems = new ArrayList<NodeData>();
	private final List<ModelNode> children = new ArrayList<ModelNode>();
	@Nullable
	private ModelNode parent;

	/**
	 * @param repository the node of the repository this node belongs to, null when the node is a
	 *                   repository itself
	 */
	public ModelNode(@Nullable final ModelNode repository, @NotNull final FilePath path, @Nullable final Object value)
	{
		this.repository = repository;
		this.path = path;
		this.data = new Data(value);
	}

	@NotNull
	public FilePath getPath()
	{
		return path;
	}

	/** The node of the repository this node belongs to; a repository node is its own. */
	@NotNull
	public ModelNode getRepository()
	{
		return repository != null ? repository : this;
	}

	@NotNull
	public Data getData()
	{
		return data;
	}

	@Nullable
	public ModelNode getParent()
	{
		return parent;
	}

	public void setParent(@Nullable final ModelNode parent)
	{
		// Only sets the link; the parent's child list is not changed.
		this.parent = parent;
	}

	@NotNull
	public Collection getChildren()
	{
		// A read-only view over the live list, so later additions show through it.
		return Collections.unmodifiableList(children);
	}

	/** Adds the child unless it is there already; true when it was added. */
	public boolean addChild(@NotNull final ModelNode child)
	{
		// ModelNode does not override equals, so this checks for the same instance. An added child
		// that is still listed under another node stays listed there too.
		if (children.contains(child))
		{
			return false;
		}
		child.parent = this;
		return children.add(child);
	}

	/** True when the child was there and is removed. */
	public boolean removeChild(@NotNull final ModelNode child)
	{
		// Leaves the child's parent link as it is.
		return children.remove(child);
	}

	@NotNull
	public Collection getDataItems()
	{
		return Collections.unmodifiableList(dataItems);
	}

	public void addData(@NotNull final NodeData item)
	{
		dataItems.add(item);
	}

	@Override
	public String toString()
	{
		return path.toString();
	}

	/** The value loaded for a node. */
	public static final class Data
	{
		@Nullable
		private final Object value;

		Data(@Nullable final Object value)
		{
			this.value = value;
		}

		@Nullable
		public Object getValue()
		{
			return value;
		}

		@Override
		public String toString()
		{
			// A null value prints as "null".
			return String.valueOf(value);
		}
	}
}
