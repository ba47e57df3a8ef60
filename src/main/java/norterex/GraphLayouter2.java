/*
 * Lays out graph nodes into rows, reusing earlier work when it can. layout sends a LayoutVisitor
 * to the host, which calls layoutNodes with the expanded node list. layoutNodes keeps a NodeCache,
 * GraphLayouter and LayoutState across calls; when the new list starts with exactly the nodes
 * already laid out, it adds only the rest, else it starts over with fresh objects. layoutRange
 * appends the nodes' RefModels to the state and then runs the layouter once. checkConsistency runs
 * before and after and throws ConfigurationException if a cached model with a row is missing from
 * the state's lines.
 */
package norterex;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class GraphLayouter2 {
  private static final Logger2 logger = LoggerFactory.getLogger("norterex.log.graph");

  private final GraphSource source;
  private final LayoutConfig config;

  private LayoutState layoutState;
  private NodeCache nodeCache;
  private GraphLayouter layouter;

  public GraphLayouter2(@NotNull GraphSource source, @NotNull LayoutConfig config) {
    this.source = source;
    this.config = config;
  }

  public List/*<RefModel>*/ layout(@NotNull @SuppressWarnings({"rawtypes"}) Set commits, @NotNull LayoutHost host) {
    return (List/*<RefModel>*/) host.accept(new LayoutVisitor(this, commits));
  }

  List/*<RefModel>*/ layoutNodes(NodeRelations graph, final List/*<GraphNode>*/ nodes) {
    checkConsistency();

    List/*<GraphNode>*/ newNodes = findIncremental(nodes);
    // Any missing piece forces a full rebuild, and the cache, layouter and state are replaced
    // together so they all match the same graph.
    if (newNodes == null || layouter == null || nodeCache == null || layoutState == null) {
      nodeCache = new NodeCache(source, graph);
      layouter = new GraphLayouter(nodeCache, new LayoutOptions(100, ColorPool.create()), config);
      layoutState = new LayoutState();
      newNodes = nodes;
    }

    layoutRange(graph, newNodes, layouter, layoutState, nodeCache, nodes);

    checkConsistency();

    List/*<RefModel>*/ rows = layoutState.getRows();
    checkRows(rows);
    return rows;
  }

  private void checkConsistency() {
    if (nodeCache == null) {
      return;
    }

    Set/*<RefModel>*/ all1 = new HashSet/*<RefModel>*/();
    for (Object o : nodeCache.getAllDetails()) {
      RefModel model = (RefModel) o;
      // A width of -1 is read as no row yet; only models that have a row must appear among the
      // state's lines.
      if (model.getNode().getWidth() != -1) {
        all1.add(model);
      }
    }

    Set/*<RefModel>*/ all2 = new HashSet/*<RefModel>*/();
    if (layoutState != null) {
      all2.addAll(layoutState.getLines());
    }

    boolean failed = false;
    for (Object o : all1) {
      if (!all2.contains(o)) {
        logger.error("Not contained: " + o);
        failed = true;
      }
    }

    if (failed) {
      throw new ConfigurationException();
    }
  }

  private List/*<GraphNode>*/ findIncremental(List nodes) {
    if (layoutState == null) {
      return null;
    }

    List/*<RefModel>*/ oldLines = layoutState.getLines();
    if (nodes.size() < oldLines.size()) {
      logger.debug("No incremental layout possible, less nodes present.");
      return null;
    }

    for (int i = 0; i < oldLines.size(); ++i) {
      Object value = ((RefModel) oldLines.get(i)).getNode().getValue();
      // Nodes are compared by identity, so an equal but different object also forces a full
      // layout.
      if (nodes.get(i) != value) {
        logger.debug("No incremental layout possible, change at " + nodes.get(i) + "/" + oldLines.size() + " detected.");
        return null;
      }
    }

    // Example: with 3 lines and 5 nodes whose first 3 match, the last 2 nodes are returned.
    List newValues = nodes.subList(oldLines.size(), nodes.size());

    logger.debug("Incrementally layouting " + newValues.size() + " nodes (" + nodes.size() + " fixed)");

    return newValues;
  }

  private static void layoutRange(
    NodeRelations graph,
    List/*<GraphNode>*/ nodes,
    GraphLayouter layouter,
    LayoutState layoutState,
    NodeCache nodeCache,
    List/*<GraphNode>*/ allNodes)
  {
    int size = nodes.size();
    Set/*<GraphNode>*/ children = new HashSet/*<GraphNode>*/();
    for (Object o : nodes) {
      children.add(o);
    }

    boolean isStable = true;
    int i;
    for (i = 0; i < size; ++i) {
      GraphNode node = (GraphNode) nodes.get(i);
      boolean nodeStable = isStable(node, children, graph);
      if (!nodeStable) {
        isStable = false;
        // An unstable node ends the loop only within the last 100 nodes. With 250 nodes, one
        // unstable at index 120 is still added, while one at 160 stops the loop there, so nodes
        // 160 to 249 are not added.
        if (i > size - 100) {
          break;
        }
      }

      RefModel model = nodeCache.getOrCreateDetail(node, layouter);

      // A model that already has a row must get the same one again, the next row plus i; e.g. next
      // row 40 and i 2 require row 42.
      int oldRow = model.getNode().getWidth();
      if (oldRow != -1) {
        if (oldRow != layoutState.getNextRow() + i) {
          // The exception message lists both rows, the commit, name, next row and the details of
          // the given nodes, all nodes and all lines.
          StringBuilder xml = new StringBuilder();
          xml.append(oldRow);
          xml.append("\n");
          xml.append(layoutState.getNextRow() + i);
          xml.append("\n");
          xml.append(model.getCommit());
          xml.append("\n");
          xml.append(model.getName());
          xml.append("\n");
          xml.append(layoutState.getNextRow());
          xml.append("\n");

          xml.append("NODES:\n");
          for (Object o : nodes) {
            GraphNode node1 = (GraphNode) o;
            Described described = node1.getAnnotation();
            xml.append(described != null ? (Object) described.getDetails() : "NULL");
            xml.append("\n");
          }
          xml.append("ALL NODES:\n");
          for (Object o : allNodes) {
            GraphNode node1 = (GraphNode) o;
            Described described = node1.getAnnotation();
            xml.append(described != null ? (Object) described.getDetails() : "NULL");
            xml.append("\n");
          }
          xml.append("ALL LINES:\n");
          for (Object o : layoutState.getLines()) {
            RefModel model1 = (RefModel) o;
            Described described = ((GraphNode) model1.getNode().getValue()).getAnnotation();
            xml.append(described != null ? (Object) described.getDetails() : "NULL");
            xml.append(" (" + model1.getNode().getWidth() + ")");
            xml.append("\n");
          }
          throw new ConfigurationException(xml.toString());
        }
      }

      layoutState.addLine(model);
    }

    logger.debug("Given " + nodes.size() + " nodes, node at " + i + " is not stable anymore.");
    // isStable is false once any node reached was unstable, including one that ended the loop.
    layouter.layoutNodes(layoutState, isStable);
  }

  /**
   * A node is stable only if every child is loaded and in the given set; a node without children
   * is stable.
   */
  private static boolean isStable(@NotNull GraphNode node, @SuppressWarnings({"rawtypes"}) Set nodes, @NotNull NodeRelations graph) {
    Collection/*<GraphNode>*/ children = graph.getChildren(node);
    for (GraphNode child : (List<GraphNode>) children) {
      if (child.isLoaded() && nodes.contains(child)) {
        continue;
      }

      return false;
    }

    return true;
  }

  /**
   * Mismatched rows are only logged as warnings; the rows are returned unchanged.
   */
  private static void checkRows(List rows) {
    for (int i = 0; i < rows.size(); ++i) {
      RefModel line = (RefModel) rows.get(i);
      int row = line.getNode().getWidth();
      if (i != row) {
        logger.warn("Row of line " + i + " is " + row);
      }
    }
  }
}
