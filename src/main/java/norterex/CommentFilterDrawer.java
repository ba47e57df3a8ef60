/*
 * Renders a pull request comment as the author, the time when the comment has a date, an empty
 * line and the text.
 */
package norterex;

import com.miratra.core.gui.MarkdownBuffer;
import org.jetbrains.annotations.NotNull;

/**
 * Writes a pull request comment on a changed file, as opened from the comment list: who wrote it
 * and when, and its text.
 */
final class CommentFilterDrawer {
  private CommentFilterDrawer() {
  }

  static void drawComment(@NotNull PullRequestComment comment, @NotNull MarkdownBuffer buffer, @NotNull DateFormatter dates) {
    buffer.write(comment.getAuthor());
    // A comment without a date shows only the author on its first line.
    if (comment.getDate() != null) {
      buffer.write(" at " + dates.formatLong(comment.getDate()));
    }
    buffer.newLines(2);
    buffer.write(comment.getText());
  }
}
