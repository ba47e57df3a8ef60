/*
 * Menu item that hands one comment to the controller's reply method, plus a helper that adds reply
 * entries for the comments under the pointer.
 */
package norterex;

import org.eclipse.swt.graphics.Point;
import org.jetbrains.annotations.NotNull;

import com.miratra.core.gui.MenuBuilder;

final class ReplyCommentItem extends ActionItem {
  private final Comment comment;
  private final CommentController controller;

  /**
   * pt is not checked; when it is null no comments are found and nothing is added.
   */
  public static void addReplyItems(Point pt, @NotNull CommitListModel2 model, @NotNull MenuBuilder builder, @NotNull CommentController controller, @NotNull Line2 settings) {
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

    // The action checks canReply for each comment before building its item.
    CommentAction action = new ReplyCommentAction(controller);
    // Passes ownOnly as false, so comments by any author are candidates for a reply.
    MenuPopulator.addCommentItems(pt, model, builder, action, false, settings);
  }

  public ReplyCommentItem(Comment comment, CommentController controller) {
    super();
    if (comment == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    if (controller == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    }
    this.comment = comment;
    this.controller = controller;

    // Default text, replaced by the action with its label.
    setText(Messages.get("Reply"));
  }

  @Override
  protected void execute() {
    // The boolean returned by reply is not used.
    controller.reply(comment);
  }
}
