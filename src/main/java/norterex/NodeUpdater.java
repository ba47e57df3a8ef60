/*
 * Stores a description on a graph node as its annotation.
 */
package norterex;

public class NodeUpdater {
   protected final void updateNode(GraphNode node, Described description) {
      node.setAnnotation(description);
   }
}
