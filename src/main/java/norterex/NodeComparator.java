/*
 * Single shared comparator that orders model nodes by path through FilePathComparator; the raw
 * compare casts both arguments, so non-nodes throw ClassCastException.
 */
package norterex;

import java.util.Comparator;

class NodeComparator implements Comparator
{
	public static final NodeComparator INSTANCE = new NodeComparator();

	private NodeComparator()
	{
	}

	public int compareNodes(ModelNode nodeA, ModelNode nodeB)
	{
		return FilePathComparator.INSTANCE.compare(nodeA.getPath(), nodeB.getPath());
	}

	@Override
	public int compare(Object nodeA, Object nodeB)
	{
		return compareNodes((ModelNode)nodeA, (ModelNode)nodeB);
	}
}
