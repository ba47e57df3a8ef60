/*
 * Renders a positioned comment as a header line naming the author and time, plus the editor and
 * time when one exists, then a blank line and the comment text.
 */
package norterex;

import com.miratra.core.gui.MarkdownBuffer;
import org.jetbrains.annotations.NotNull;

/**
 * Writes a review comment placed in a file, as opened from the comment list: who wrote it and
 * when, who changed it last, and its text.
 */
final class CommentDrawer {
  private CommentDrawer() {
  }

  /**
   * The author is formatted without a null check, so a comment must always carry one; only the
   * editor is optional.
   */
  static void drawComment(@NotNull PositionedCommentItem item, @NotNull MarkdownBuffer buffer, @NotNull DateFormatter dates) {
    final CommentInfo info = item.getInfo();
    final PersonInfo author = info.getAuthor();
    buffer.write(PersonInfo.displayName(author) + " at " + dates.formatLong(author.getWhen()));
    final PersonInfo editor = info.getEditor();
    if (editor != null) {
      buffer.write(", updated by " + PersonInfo.displayName(editor) + " at " + dates.formatLong(editor.getWhen()));
    }
    buffer.newLines(2);
    buffer.write(info.getText());
  }
}
