/*
 * Edit entry of the comment context menu: builds one item per comment that asks the controller to
 * edit it, with the controller also supplying each comment's description.
 */
package norterex;

final class EditCommentAction implements CommentAction {
  final CommentController controller;

  EditCommentAction(CommentController controller) {
    this.controller = controller;
  }

  @Override
  public String describe(Comment comment) {
    if (comment == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else {
      // A null description from the controller keeps the comment out of the menu.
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

    // No controller check is made here; MenuPopulator has already dropped read-only comments and,
    // for edit, comments not drawn in color.
    EditCommentItem item = new EditCommentItem(comment, controller);
    // Overrides the default "Edit" text with the computed label.
    item.setText(name);
    return item;
  }

  @Override
  public ActionKey getIcon() {
    return ActionKey.of("Edit");
  }

  @Override
  public String getName() {
    return "Edit";
  }

  @Override
  public String getLabel(String name) {
    // Used only for a single target, which arrives quoted, e.g. "Edit 'Comment X'".
    return Messages.get("Edit " + name);
  }
}
