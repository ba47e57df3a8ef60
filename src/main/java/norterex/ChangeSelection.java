/*
 * Wraps a set of repository tree nodes as a selection of DirectoryChange items, for callers that
 * ask about its size, its single item, or how its statuses relate to a given set. The constructor
 * does the only pass over the nodes: it keeps each node's DirectoryChange info, skips nodes
 * without one, and records each kept item's FileTrackingStatus in conflictKeys, which all three
 * contains methods test against. When exactly one node is passed in, it also remembers that node
 * so collectInto can walk its subtree and gather handles.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class ChangeSelection implements ItemHolder {

          /**
           * Shared selection with no items: size 0, getSingleItem null, and each of the three
           * contains methods answers false.
           */
          public static final ChangeSelection EMPTY = new ChangeSelection(Collections.<RepoNode>emptyList());

          private final Set conflictKeys;
          private final List<DirectoryChange> items;
          private final RepoNode singleNode;

          public ChangeSelection(@NotNull Collection<RepoNode> nodes) {
              if (nodes == null) {
                  throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
              }
              conflictKeys = new HashSet();
              items = new ArrayList<DirectoryChange>();

              // Based on the input node count, not on the kept items, so a single node with null
              // info still becomes singleNode while isSingle() stays false.
              this.singleNode = nodes.size() == 1 ? nodes.iterator().next() : null;

              for (RepoNode node : nodes) {
                  DirectoryChange bi = (DirectoryChange) node.getInfo();
                  // Nodes without info are dropped, so size() can be smaller than nodes.size();
                  // e.g. three nodes, one without info, give size 2.
                  if (bi == null) {
                      continue;
                  }

                  items.add(bi);
                  FileTrackingStatus checkin = bi.getDirectory();
                  conflictKeys.add(checkin);
              }
          }

          /**
           * Returns null unless exactly one item was kept; getInfo reuses this.
           */
          public DirectoryChange getSingleItem() {
              if (items.size() != 1) {
                  return null;
              }
              return items.get(0);
          }

          @NotNull
          @Override
          public List getList() {
              List list = Collections.unmodifiableList(items);
              if (list == null) {
                  throw new IllegalStateException(String.format("@NotNull method must not return null"));
              }
              return list;
          }

          public boolean isSingle() {
              return items.size() == 1;
          }

          @Override
          public void collectInto(Collection out) {
              // Walks only the subtree of the node remembered when exactly one node was passed in.
              collectNodes(singleNode, out);
          }

          public int size() {
              return items.size();
          }

          /**
           * Iterates the caller's keys and stops at the first one found in conflictKeys; an empty
           * selection always answers false.
           */
          public boolean containsAny(Set keys) {
              if (items.isEmpty()) {
                  return false;
              }

              Iterator iterator = keys.iterator();
              while (iterator.hasNext()) {
                  FileTrackingStatus key = (FileTrackingStatus) iterator.next();

                  if (conflictKeys.contains(key)) {
                      return true;
                  }
              }
              return false;
          }

          /**
           * Iterates this selection's statuses and fails on the first one missing from keys; an
           * empty selection answers false rather than vacuously true.
           */
          public boolean containsAll(Set keys) {
              if (items.isEmpty()) {
                  return false;
              }

              Iterator it = conflictKeys.iterator();
              while (it.hasNext()) {
                  FileTrackingStatus key = (FileTrackingStatus) it.next();

                  if (!keys.contains(key)) {
                      return false;
                  }
              }
              return true;
          }

          /**
           * True when no status of this selection is in keys; like containsAll it returns false,
           * not true, for an empty selection.
           */
          public boolean containsNone(Set keys) {
              if (items.isEmpty()) {
                  return false;
              }

              Iterator it = conflictKeys.iterator();
              while (it.hasNext()) {
                  FileTrackingStatus key = (FileTrackingStatus) it.next();

                  if (keys.contains(key)) {
                      return false;
                  }
              }
              return true;
          }

          /**
           * Depth-first and post-order: all descendants' handles are added before the node's own,
           * and the node's filtered children handles come just before its own handle. A node
           * without DirectoryChange info adds nothing itself, but its descendants are still
           * visited.
           */
          private void collectNodes(RepoNode node, Collection out) {
              List<RepoNode> children = node.getChildren();
              for (RepoNode child : children) {
                  collectNodes(child, out);
              }

              DirectoryChange bi = (DirectoryChange) node.getInfo();
              if (bi == null) {
                  return;
              }

              List<TimestampedItem> childInfo = node.getFilteredChildren();
              for (TimestampedItem item : childInfo) {
                  out.add(((Change) item).getHandle());
              }

              out.add(bi.getHandle());
          }

          @Override
          public ConfigurableItem getInfo() {
              // Exposes the single item, or null when the selection holds zero or several items.
              return getSingleItem();
          }
      }
