/*
 * Finds the graph node for a commit, or null, and expands a collection of ids into nodes of a
 * graph.
 */
package norterex;

import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface NodeLookup {

  @Nullable GraphNode findNode(@NotNull RevisionId commit, boolean quick);

  List expand(@SuppressWarnings({"rawtypes"}) Collection ids, @Nullable GraphNode node, @NotNull NodeRelations graph);
}
