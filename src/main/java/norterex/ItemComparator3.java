package norterex;

import java.util.Comparator;

/**
 * Orders log nodes by their index field; it is stateless, so the shared INSTANCE can be reused.
 */
class ItemComparator3 implements Comparator
{
  public static final ItemComparator3 INSTANCE = new ItemComparator3();

  public int compareItems( final LogNode node1, final LogNode node2 )
  {
    return ObjectUtil.compare( node1.index, node2.index );
  }

  @Override
  public int compare( final Object o1, final Object o2 )
  {
    return compareItems( ( LogNode )o1, ( LogNode )o2 );
  }
}
