/*
 * Refreshes the whole table each time the graph column reports a paint change; the GraphColors
 * argument is not used.
 */
package norterex;

import com.miratra.core.gui.ChangeListener;

class RefreshListener13 implements ChangeListener<GraphColors> {

  final AccountTable tree;
  final SelectionModel owner;

  RefreshListener13(SelectionModel owner, AccountTable tree) {

    this.owner = owner;
    this.tree = tree;
  }

  @Override
  public void onRefresh(GraphColors dummy) {
    tree.refresh();
  }
}
