/*
 * Repository visitor that looks up the node for one revision key and returns it in a NodeHolder.
 * The holder is filled only when the node is found and also appears in the list that lookup.expand
 * builds from it with the given relations. When nothing is found, an empty holder is returned, and
 * applyRequest reads its null content as NODE_NOT_FOUND.
 */
package norterex;

import java.util.Collections;
import java.util.List;
import org.jetbrains.annotations.NotNull;

class NodeFinder implements GraphVisitor {
   final RevisionId key;
   final GraphNodeLoader owner;

   NodeFinder(GraphNodeLoader owner, RevisionId key) {
      this.owner = owner;
      this.key = key;
   }

   @Override
   @NotNull
   public NodeHolder visit(@NotNull NodeRelations relations, @NotNull NodeLookup lookup) {
      if (relations == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else if (lookup == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
      } else {
         NodeHolder holder = new NodeHolder();
         GraphNode node = lookup.findNode(this.key, true);
         if (node == null) {
            if (holder == null) {
               throw new IllegalStateException(String.format("@NotNull method must not return null"));
            } else {
               return holder;
            }
         } else {
            List reachable = lookup.expand(Collections.singleton(node), null, relations);
            // A found node that its own expansion leaves out is treated as not found.
            if (reachable.contains(node)) {
               holder.set(node);
            }

            if (holder == null) {
               throw new IllegalStateException(String.format("@NotNull method must not return null"));
            } else {
               return holder;
            }
         }
      }
   }
}
