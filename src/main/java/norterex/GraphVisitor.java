/*
 * Work run against a graph and its node index, returning any result as Object.
 */
package norterex;

public interface GraphVisitor {
  Object visit(NodeRelations graph, NodeLookup index);
}
