/*
 * Menu action on a single comment that describes it and builds its item.
 */
package norterex;

public interface CommentAction extends ActionSpec {
  String describe(Comment comment);
  ActionItem createItem(String name, Comment comment, RepositoryTreeNode node, CommitListModel2 model);
}
