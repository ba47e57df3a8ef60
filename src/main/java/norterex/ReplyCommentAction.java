/*
 * Reply entry of the comment context menu: builds an item that asks the controller to reply to one
 * comment, but only for comments the controller allows replies to.
 */
package norterex;

final class ReplyCommentAction implements CommentAction {
  final CommentController controller;

  ReplyCommentAction(CommentController controller) {
    this.controller = controller;
  }

  @Override
  public String describe(Comment comment) {
    if (comment == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else {
      return controller.describe(comment);
    }
  }

  @Override
  public ActionItem createItem(String name, Comment comment, RepositoryTreeNode node, CommitListModel2 model) {
    if (name == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    if (comment == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    }
    if (node == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
    }
    if (model == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
    }
    // Returning null makes MenuPopulator skip this comment; since flat or submenu layout is chosen
    // before this check, a lone comment can end up with no entry.
    if (!controller.canReply(comment)) {
      return null;
    }

    ReplyCommentItem item = new ReplyCommentItem(comment, controller);
    // Replaces the default "Reply" text with the menu label.
    item.setText(name);
    return item;
  }

  @Override
  public ActionKey getIcon() {
    return ActionKey.of("Reply");
  }

  @Override
  public String getName() {
    return "Reply";
  }

  @Override
  public String getLabel(String name) {
    // For a lone comment the quoted name follows the verb, e.g. "Reply 'Comment X'".
    return Messages.get("Reply " + name);
  }
}
