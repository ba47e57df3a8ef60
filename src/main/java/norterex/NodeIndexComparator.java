/*
 * Stateless singleton that orders GraphNodes by getIndex() through ObjectUtil.compare; compare
 * casts both arguments to GraphNode.
 */
package norterex;

import java.util.Comparator;

class NodeIndexComparator implements Comparator {
   public static final NodeIndexComparator INSTANCE = new NodeIndexComparator();

   private NodeIndexComparator() {
   }

   public int compareByIndex(GraphNode first, GraphNode second) {
      return ObjectUtil.compare(first.getIndex(), second.getIndex());
   }

   @Override
   public int compare(Object first, Object second) {
      return this.compareByIndex((GraphNode)first, (GraphNode)second);
   }
}
