package norterex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Lists the items of the children of one tree node; the section comes from that node's parent,
 * which must be a TreeNode2.
 */
class BranchItemsProvider implements ItemSource {

  private final TreeNode2 source;

  public BranchItemsProvider(TreeNode2 source) {
    this.source = source;
  }

  @Override
  public NodeItem getSection() {
    return ((TreeNode2) source.getParent()).getItem();
  }

  @Override
  @NotNull
  public List getItems() {
    // Item order follows the order of the node's children.
    List items = new ArrayList();
    Iterator iterator = source.getChildren().iterator();
    while (iterator.hasNext()) {
      TreeNode2 child = (TreeNode2) iterator.next();
      items.add(child.getItem());
    }

    return items;
  }

  @Override
  public int getCount() {
    return source.getChildCount();
  }

}
