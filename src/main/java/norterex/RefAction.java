/*
 * Menu action that builds an item for one ref of a selected node.
 */
package norterex;

public interface RefAction extends ActionSpec {
  ActionItem createItem(String name, RefName refName, RepositoryTreeNode node, CommitListModel2 model);
}
