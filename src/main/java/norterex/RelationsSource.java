/*
 * Reads graph structure straight from nodes: children come from outgoing links and parents from
 * incoming links.
 */
package norterex;

import java.util.List;

public abstract class RelationsSource {
   public static NodeRelations asRelations(RelationsSource source) {
      return new RelationsAdapter(source);
   }

   public final List childrenOf(GraphNode node) {
      return node.getOutgoingLinks();
   }

   public final List parentsOf(GraphNode node) {
      return node.getIncomingLinks();
   }
}
