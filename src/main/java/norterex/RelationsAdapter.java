/*
 * Adapts a RelationsSource to NodeRelations, so children are a node's outgoing links and parents
 * its incoming links.
 */
package norterex;

import java.util.List;

final class RelationsAdapter implements NodeRelations {
   final RelationsSource source;

   RelationsAdapter(RelationsSource source) {
      this.source = source;
   }

   public List getChildren(GraphNode node) {
      return this.source.childrenOf(node);
   }

   public List getParents(GraphNode node) {
      return this.source.parentsOf(node);
   }

   /**
    * The Object overloads satisfy the interface and cast to GraphNode, so other element types
    * throw.
    */
   @Override
   public List getParents(Object node) {
      return this.getParents((GraphNode)node);
   }

   @Override
   public List getChildren(Object node) {
      return this.getChildren((GraphNode)node);
   }
}
