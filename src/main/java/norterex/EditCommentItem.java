/*
 * Menu item that asks the controller to edit one comment, plus a helper that fills a menu with
 * edit entries for the comments under the pointer.
 */
package norterex;

import org.eclipse.swt.graphics.Point;
import org.jetbrains.annotations.NotNull;

import com.miratra.core.gui.MenuBuilder;

final class EditCommentItem extends ActionItem {
  private final Comment comment;
  private final CommentController controller;

  /**
   * pt is not checked and may be null, in which case no comments are collected and nothing is
   * added.
   */
  public static void addEditItems(Point pt, @NotNull CommitListModel2 model, @NotNull MenuBuilder builder, @NotNull CommentController controller, @NotNull Line2 settings) {
    if (model == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    }
    if (builder == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
    }
    if (controller == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
    }
    if (settings == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
    }

    CommentAction action = new EditCommentAction(controller);
    // ownOnly is true, so only comments drawn in color are offered, which MenuPopulator ties to
    // comments the current user wrote.
    MenuPopulator.addCommentItems(pt, model, builder, action, true, settings);
  }

  public EditCommentItem(Comment comment, CommentController controller) {
    super();
    if (comment == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    if (controller == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    }
    this.comment = comment;
    this.controller = controller;

    // Default text; EditCommentAction replaces it with its label.
    setText(Messages.get("Edit"));
  }

  @Override
  protected void execute() {
    // The boolean result of editComment is not used.
    controller.editComment(comment);
  }
}
