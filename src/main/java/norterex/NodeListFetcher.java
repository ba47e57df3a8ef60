/*
 * Repository visitor that expands a set of nodes through lookup.expand with the given relations
 * and returns the resulting list. applyRequest uses it on the selected keys to test whether the
 * target node lies inside the expanded set.
 */
package norterex;

import java.util.List;
import java.util.Set;
import org.jetbrains.annotations.NotNull;

class NodeListFetcher implements GraphVisitor {
   final Set nodes;
   final GraphNodeLoader owner;

   NodeListFetcher(GraphNodeLoader owner, Set nodes) {
      this.owner = owner;
      this.nodes = nodes;
   }

   @Override
   @NotNull
   public List visit(@NotNull NodeRelations relations, @NotNull NodeLookup lookup) {
      if (relations == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else if (lookup == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
      } else {
         // A null result from expand is rejected rather than returned.
         List list = lookup.expand(this.nodes, null, relations);
         if (list == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
         } else {
            return list;
         }
      }
   }
}
