/*
 * Compares ResolverNodes by the order number DependencyResolver2.add assigned them;
 * DependencyResolver2 uses it to keep its pending queue sorted, and create returns a new instance
 * on each call.
 */
package norterex;

import java.util.Comparator;

public class NodeOrderComparator implements Comparator
{
    protected NodeOrderComparator() {
    }

    public static NodeOrderComparator create() {
        return new NodeOrderComparator();
    }

    public int compareOrder( final ResolverNode node1, final ResolverNode node2 ) {
        return ObjectUtil.compare( node1.order, node2.order );
    }

    @Override
    public int compare( final Object o1, final Object o2 ) {
        return compareOrder(((ResolverNode)o1), ((ResolverNode)o2));
    }
}
