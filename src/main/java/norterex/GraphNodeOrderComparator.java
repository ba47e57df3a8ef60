/*
 * A raw Comparator that casts both arguments to DependencyNode and compares their order fields
 * through ObjectUtil.compare. Elements of any other type fail with ClassCastException.
 */
package norterex;

import java.util.Comparator;

/**
 * Orders dependency nodes by their order; it is stateless, so the shared INSTANCE can be reused.
 */
class GraphNodeOrderComparator implements Comparator
{
  public static final GraphNodeOrderComparator INSTANCE = new GraphNodeOrderComparator();

  public int compareItems( final DependencyNode node1, final DependencyNode node2 )
  {
    return ObjectUtil.compare( node1.order, node2.order );
  }

  @Override
  public int compare( final Object o1, final Object o2 )
  {
    // The cast happens before the comparison, so a mixed list fails on the first foreign element
    // it meets.
    return compareItems( ( DependencyNode )o1, ( DependencyNode )o2 );
  }
}
