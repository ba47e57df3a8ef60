package norterex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Lists the items of the children of one tree node; the section comes from that node's parent,
 * which must be a ItemTreeNode.
 */
class BranchItemsProvider implements ItemSource {

  private final ItemTreeNode source;

  public BranchItemsProvider(ItemTreeNode source) {
    this.source = source;
  }

  @Override
  public NodeItem getSection() {
    return ((ItemTreeNode) source.getParent()).getItem();
  }

  @Override
  @NotNull
  public List getItems() {
    // Item order follows the order of the node's children.
    List items = new ArrayList();
    Iterator iterator = source.getChildren().iterator();
    while (iterator.hasNext()) {
      ItemTreeNode child = (ItemTreeNode) iterator.next();
      items.add(child.getItem());
    }

    return items;
  }

  @Override
  public int getCount() {
    return source.getChildCount();
  }

}
