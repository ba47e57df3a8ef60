/*
 * Holds a graph that visitors run against through accept, and reports its LayoutRevision.
 */
package norterex;

public interface LayoutHost {
  Object accept(GraphVisitor visitor);

  LayoutRevision getRevision();
}
