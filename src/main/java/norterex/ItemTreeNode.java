/*
 * Tree node that wraps one NodeItem and keeps its children in step with a list of items.
 * setChildren reuses the child nodes of items still present, removes the rest, and inserts new
 * nodes at their positions in the list. Items are matched through equals and hashCode.
 * childrenOfType filters the direct children by the class of their item.
 */
package norterex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

final class ItemTreeNode extends TreeNode
{
  /**
   * The item is fixed for the node's life; setChildren matches children against the new items by
   * this value.
   */
  private final NodeItem item;

  /**
   * Collects the direct children whose item is an instance of the given class, keeping the child
   * order; the result holds tree nodes, not items.
   */
  public static List childrenOfType(@NotNull ItemTreeNode parent, @NotNull Class nodeClass)
  {
    List result = new ArrayList();

    // Every child is assumed to be an ItemTreeNode; any other node type there fails with a
    // ClassCastException.
    for (ItemTreeNode child : (List<ItemTreeNode>) parent.getChildren())
    {
      if (nodeClass.isInstance(child.item))
      {
        result.add(child);
      }
    }

    return result;
  }

  public ItemTreeNode(@NotNull NodeItem item)
  {
    super();

    this.item = item;
  }

  @Override
  public String toString()
  {
    return this.item.toString();
  }

  @NotNull
  public NodeItem getItem()
  {
    return this.item;
  }

  /**
   * Makes the children match the given item list in order, reusing existing nodes where possible.
   * Items already present must keep their relative order among themselves, or every child is
   * rebuilt.
   */
  public void setChildren(@NotNull List items)
  {
    List oldItems = new ArrayList();
    for (Iterator iterator = new ArrayList(this.getChildren()).iterator(); iterator.hasNext(); )
    {
      ItemTreeNode node = (ItemTreeNode) iterator.next();
      oldItems.add(node.item);
    }
    // Afterwards oldItems holds only the surviving items, in their current child order.
    oldItems.retainAll(items);

    // testChildren is the incoming list cut down to the items that already had a node, in the new
    // order. For children [A, B, C] and items [B, D, A] it is [B, A], against oldItems [A, B].
    final List testChildren = new ArrayList(items);
    testChildren.retainAll(oldItems);
    // A size mismatch means equals and retainAll disagree (for example a duplicate item), so a
    // full item dump is thrown instead of building an inconsistent tree.
    if (testChildren.size() != oldItems.size())
    {
      StringBuilder sb = new StringBuilder();
      sb.append("children:\n");
      for (Iterator iterator = items.iterator(); iterator.hasNext(); )
      {
        NodeItem s = (NodeItem) iterator.next();
        sb.append(s.getClass() + ObjectIds.identity(s) + "\n");
      }
      sb.append("testChildren:\n");
      for (Iterator iterator = testChildren.iterator(); iterator.hasNext(); )
      {
        NodeItem s = (NodeItem) iterator.next();
        sb.append(s.getClass() + ObjectIds.identity(s) + "\n");
      }
      sb.append("existingChildren:\n");
      for (Iterator iterator = oldItems.iterator(); iterator.hasNext(); )
      {
        NodeItem s = (NodeItem) iterator.next();
        sb.append(s.getClass() + ObjectIds.identity(s) + "\n");
      }
      throw new ObjectIdException(sb.toString());
    }
    // If the surviving items would change relative order, all children are removed and recreated
    // rather than moved.
    final boolean needReset = !ObjectUtil.equal(oldItems, testChildren);

    // With needReset, as for [B, A] against [A, B], every child is removed below, and B, D and A
    // all get fresh nodes.
    final Set remainingItems = new HashSet(items);
    final Map nodes = new HashMap();

    // Iterates over a copy because removeChild changes the child list.
    for (ItemTreeNode child : (List<ItemTreeNode>) new ArrayList(this.getChildren()))
    {
      NodeItem item = child.item;
      // Kept nodes are keyed by item in a HashMap, so the insert loop finds them through equals
      // and hashCode.
      if (!needReset && remainingItems.contains(item))
      {
        nodes.put(item, child);

        continue;
      }

      try
      {
        this.removeChild(child);
      }
      catch (ConfigurationException ex)
      {
        // Rethrown naming the child and this node, with the original exception kept as the cause.
        throw new ConfigurationException("Removing obsolete child " + child + " from " + this, ex);
      }
    }

    // With an empty list every child was removed above, so there is nothing to insert.
    if (items.isEmpty())
    {
      return;
    }

    // Inserting at index i works because kept nodes already sit in list order, so each gap is
    // filled left to right.
    for (int i = 0; i < items.size(); i++)
    {
      // Worked without a reset: children [A, B, C] and items [A, D, B] keep A and B and drop C. At
      // i = 1 a node for D is inserted between them, giving [A, D, B].
      NodeItem item = (NodeItem) items.get(i);

      ItemTreeNode node = (ItemTreeNode) nodes.get(item);
      if (node == null)
      {
        node = new ItemTreeNode(item);

        this.insertChild(i, node);
      }
    }
  }
}
