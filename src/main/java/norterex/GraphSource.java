/*
 * Finds a node's RefModel line and lists a node's neighbors in a graph.
 */
package norterex;

import java.util.List;

public interface GraphSource<N extends GraphNode> {
  RefModel findLine(RefNode node);

  List neighbors(N node, NodeRelations graph);
}
