/*
 * Node of a dependency graph identified by its key, with the links to the nodes it depends on and
 * the nodes that depend on it.
 */
package norterex;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Graph node: dependencies are ordered with the primary first; dependents are unordered.
 */
class DependencyNode {

  final Object key;
  /**
   * An ArrayList, so order is kept and duplicates are possible.
   */
  final List dependencies;
  /**
   * A HashSet, so adding the same dependent twice keeps one.
   */
  final Set dependents;
  final List keys;
  Object primaryKey;
  public boolean sticky;
  public int order;
  
  DependencyNode(Object key) {
    this.key = key;
    this.dependencies = new ArrayList();
    this.dependents = new HashSet();
    this.keys = new ArrayList();
  }

  @Override
  public String toString() {
    // The key must be non-null, or this throws.
    return key.toString();
  }
  
}
