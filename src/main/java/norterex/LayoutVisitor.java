/*
 * Visitor that expands the held node set through the index and lays out the resulting list with
 * GraphLayouter2. GraphLayouter2.layout sends it to the host.
 */
package norterex;

import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

class LayoutVisitor implements GraphVisitor {
  final Set nodes;
  final GraphLayouter2 layout;

  LayoutVisitor(GraphLayouter2 layout, Set nodes) {
    this.layout = layout;
    this.nodes = nodes;
  }

  @NotNull
  @Override
  public List visit(@NotNull NodeRelations graph, @NotNull NodeLookup index) {
    return layout.layoutNodes(graph, index.expand(nodes, null, graph));
  }
}
