/*
 * Delete entry of the comment context menu: each item it builds covers exactly one comment,
 * deleted only after confirmation, and its description comes from the controller.
 */
package norterex;

import java.util.Collections;

final class DeleteCommentAction implements CommentAction {
  final CommentController controller;
  final Line2 settings;
  final ActionContext handler;

  DeleteCommentAction(CommentController controller, Line2 settings, ActionContext handler) {
    this.controller = controller;
    this.settings = settings;
    this.handler = handler;
  }

  @Override
  public String describe(Comment comment) {
    if (comment == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    // A null description from the controller makes MenuPopulator leave the comment out of the
    // menu.
    return controller.describe(comment);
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

    // The one comment is wrapped in a singleton list because DeleteCommentItem works on lists; the
    // date formats for the prompt come from the settings' config.
    DeleteCommentItem deleteCommentItem = new DeleteCommentItem(Collections.singletonList(comment), controller, settings.getConfig(), handler);
    // Replaces the plain "Delete" text the item constructor sets with the menu label passed in.
    deleteCommentItem.setText(name);
    return deleteCommentItem;
  }

  @Override
  public ActionKey getIcon() {
    return ActionKey.of("delete");
  }

  @Override
  public String getName() {
    return "Delete";
  }

  @Override
  public String getLabel(String name) {
    // Used for a single menu entry, e.g. the name "'Comment X'" gives the Messages entry for
    // "Delete 'Comment X'".
    return Messages.get("Delete " + name);
  }
}
