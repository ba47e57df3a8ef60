/*
 * Keeps a chain of model nodes, each link pointing to a parent chain, and swaps a node in the
 * model tree for a fresh, empty one. replace checks the new node's preconditions, puts it in the
 * old node's place under the same parent, hands over the children and data items, and then updates
 * every link up the chain that still points at the old node.
 */
package norterex;

import static norterex.LoggerFactory.getLogger;
import static norterex.Preconditions.check;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

class ModelVersionChain
{
	private final static Logger2 log = getLogger("sc.vcs.model");

	private final ModelVersionChain parent;
	@NotNull
	private ModelNode node;

	public ModelVersionChain(@NotNull final ModelNode node, final ModelVersionChain parent)
	{
		this.node = node;
		this.parent = parent;
	}

	@NotNull
	public ModelNode getNode()
	{
		return node;
	}

	public void replace(@NotNull final ModelNode from, @NotNull final ModelNode to)
	{
		final ModelNode parentNode = from.getParent();
		check(to.getDataItems().isEmpty());
		check(to.getChildren().isEmpty());
		check(parentNode == to.getParent());
		check(from.getRepository().getPath().equals(to.getRepository().getPath()));

		// A changed data value is only logged as a warning; the replacement still goes ahead.
		if (!ObjectUtil.equal(from.getData().getValue(), to.getData().getValue()))
		{
			log.warn("Part of " + from.getPath() + " has changed from " + from.getData() + " to " + to.getData());
		}

		if (parentNode != null)
		{
			check(parentNode.removeChild(from));
			check(parentNode.addChild(to));
		}
		else
		{
			// Without a parent, the replaced node must be at the repository root path.
			check(FilePath.ROOT.equals(from.getRepository().getPath()));
		}

		for (final ModelNode n : (Collection<ModelNode>)from.getChildren())
		{
			// Each child must belong to the old node and is re-parented before it is added to the
			// new one.
			check(n.getParent() == from);
			n.setParent(to);
			to.addChild(n);
		}

		for (final NodeData data : (Collection<NodeData>)from.getDataItems())
		{
			to.addData(data);
		}

		propagateReplace(from, to);
	}

	private void propagateReplace(final ModelNode from, final ModelNode to)
	{
		if (node == from)
		{
			node = to;
		}

		if (parent != null)
		{
			parent.propagateReplace(from, to);
		}
	}
}
