/*
 * Menu item that deletes a fixed list of comments. execute builds a task bound to this item's
 * controller and passes it to CommentUtils.confirmDelete, which drops read-only comments and asks
 * the user first. The static helpers check whether a list holds anything deletable and fill a menu
 * with delete entries for the comments under the pointer.
 */
package norterex;

import java.util.List;

import org.eclipse.swt.graphics.Point;
import org.jetbrains.annotations.NotNull;

import com.miratra.core.gui.MenuBuilder;

final class DeleteCommentItem extends ActionItem {
  private final List comments;
  final CommentController controller;
  private final DateFormats dateFormats;
  private final ActionContext handler;

  /**
   * Returns true as soon as one comment is not read-only; an empty list, or one with only
   * read-only comments, gives false.
   */
  public static boolean hasDeletable(List comments) {
    if (comments == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }

    if (comments.isEmpty()) {
      return false;
    }

    for (Comment comment : (List<Comment>) comments) {
      if (!comment.isReadOnly()) {
        return true;
      }
    }

    return false;
  }

  /**
   * Argument numbers in the messages start at 1 because pt, argument 0, is not checked; when pt is
   * null no comments are collected and nothing is added.
   */
  public static void addDeleteItems(Point pt, @NotNull CommitListModel2 model, @NotNull MenuBuilder builder, @NotNull CommentController controller, @NotNull Line2 settings, @NotNull ActionContext handler) {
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
    if (handler == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "5"));
    }

    CommentAction action = new DeleteCommentAction(controller, settings, handler);
    // ownOnly is false, so comments by any author are offered, not only the user's own.
    MenuPopulator.addCommentItems(pt, model, builder, action, false, settings);
  }

  public DeleteCommentItem(List comments, CommentController controller, DateFormats dateFormats, ActionContext handler) {
    super();
    if (comments == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    if (controller == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    }
    if (dateFormats == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
    }
    if (handler == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
    }
    // The list is kept as given; the delete task later receives this same list.
    this.comments = comments;
    this.controller = controller;
    this.dateFormats = dateFormats;
    this.handler = handler;
    // Default text; DeleteCommentAction overwrites it with its menu label.
    setText(Messages.get("Delete"));
  }

  @Override
  protected void execute() {
    runDelete(comments);
  }

  private void runDelete(List toDelete) {
    // The task reaches the controller through this item, so the controller field must stay
    // package-visible.
    DeleteCommentTask task = new DeleteCommentTask(this, toDelete);
    CommentUtils.confirmDelete(toDelete, dateFormats, task, handler);
  }
}
