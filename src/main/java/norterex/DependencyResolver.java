/*
 * Tracks a graph of keyed nodes as their dependencies are reported one by one through onResolved,
 * and passes each sticky node to the ReadyHandler once nothing it depends on is left. A non-sticky
 * node is spliced out of the graph: its dependents are linked straight to its single dependency. A
 * sticky node is queued in order and recorded as a key on each node that depends on it. The
 * pending map starts with the given keys, and isDone reports when every node created so far has
 * been resolved.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Resolves dependencies between provided node IDs.
 */
public final class DependencyResolver
  implements ResolveCallback2 {

  /**
   * Nodes created but not yet resolved, including dependency keys first seen inside onResolved; it
   * becomes empty once all of them are resolved.
   */
  private final Map nodes;
  private final ReadyHandler handler;
  /**
   * Resolved sticky nodes kept sorted by GraphNodeOrderComparator, waiting until their dependency
   * lists are empty.
   */
  private final List ready;

  public DependencyResolver(ReadyHandler handler, Set keys) {
    this.handler = handler;
    nodes = new HashMap();
    ready = new ArrayList();
    for (Iterator iter = keys.iterator(); iter.hasNext();) {
      getNode(iter.next());
    }
  }

  @Override
  public void onResolved(Object key, int order, List dependencies, boolean sticky)
    throws ProcessException {
    
    DependencyNode node = getNode(key);
    node.sticky = sticky;
    node.order = order;
    node.primaryKey = dependencies.size() > 0 ? dependencies.get(0) : null;
    for (Iterator iter = node.dependents.iterator(); iter.hasNext();) {
      DependencyNode dependent = (DependencyNode) iter.next();
      // Nodes that already listed this node as a dependency must have a lower order than it, or
      // the state check fails.
      Preconditions.checkState(dependent.order < node.order);
    }
    // A non-sticky node may have at most one dependency, because it is replaced by that dependency
    // in its dependents' lists.
    Preconditions.checkState(sticky || dependencies.size() <= 1);
    for (int i = 0; i < dependencies.size(); i++) {
      Object otherKey = dependencies.get(i);
      DependencyNode otherNode = getNode(otherKey);
      // The flag marks the first dependency, which is also stored as primaryKey.
      DependencyResolver2.insertInto(Collections.singletonList(otherNode), node.dependencies, i == 0);
      otherNode.dependents.add(node);
    }
    // Only the pending entry is removed; the node object stays reachable through the graph links
    // and the ready list.
    nodes.remove(key);
    if (sticky) {
      CollectionSorter.insertSorted(ready, node, new GraphNodeOrderComparator(), false);
      // Iterates over a copy because the loop removes entries from node.dependents.
      for (Iterator iter = new HashSet(node.dependents).iterator(); iter.hasNext();) {
        DependencyNode dependent = (DependencyNode) iter.next();
        Preconditions.checkState(dependent.dependencies.remove(node));
        node.dependents.remove(dependent);
        // The resolved sticky node becomes a key reported with the dependent's onReady call,
        // flagged when it is that dependent's primary key.
        DependencyResolver2.insertInto(Collections.singletonList(node), dependent.keys, dependent.primaryKey == node.key);
      }
    } else {
      // Redirects the node's dependencies, at most one, to the node's dependents, and passes the
      // node's primary key on where it was the dependency's primary key.
      for (Iterator iter = node.dependencies.iterator(); iter.hasNext();) {
        DependencyNode otherNode = (DependencyNode) iter.next();
        otherNode.dependents.remove(node);
        otherNode.dependents.addAll(node.dependents);
        if (otherNode.primaryKey == node.key) {
          otherNode.primaryKey = node.primaryKey;
        }
      }
      for (Iterator iter = node.dependents.iterator(); iter.hasNext();) {
        DependencyNode otherNode = (DependencyNode) iter.next();
        final int index = otherNode.dependencies.indexOf(node);
        Preconditions.checkState(index >= 0);
        otherNode.dependencies.remove(index);
        // Each dependent's link to this node is replaced, at the same index, by this node's own
        // dependency.
        DependencyResolver2.insertInto(node.dependencies, otherNode.dependencies, index == 0);
      }
    }
    // Draining stops at the first queued node that still has dependencies, so handler calls follow
    // comparator order. The node is removed only after onReady returns, so a ProcessException
    // leaves it at the head of the queue.
    while (ready.size() > 0) {
      node = (DependencyNode) ready.get(0);
      if (!node.dependencies.isEmpty()) {
        break;
      }
      handler.onReady(node.key, keysOf(node.keys));
      ready.remove(0);
    }
  }
  
  public boolean isDone() {
    return nodes.isEmpty();
  }

  /**
   * Creates and registers a node the first time a key is seen.
   */
  private DependencyNode getNode(Object key) {
    DependencyNode result = (DependencyNode) nodes.get(key);
    if (result == null) {
      result = new DependencyNode(key);
      nodes.put(key, result);
    }
    return result;
  }

  private static List keysOf(List nodes) {
    List result = new ArrayList();
    for (Iterator iter = nodes.iterator(); iter.hasNext();) {
      DependencyNode node = (DependencyNode) iter.next();
      result.add(node.key);
    }
    return result;
  }

}
