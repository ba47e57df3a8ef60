/*
 * Tooltip entry for a commit's line comments: applyTo writes the bold count and refresh appends
 * one summarized line per comment, while isEnabled reports whether any element that is itself a
 * listener is enabled.
 */
package norterex;

import java.util.List;

import com.miratra.core.gui.MarkdownWriter;
import org.jetbrains.annotations.NotNull;

/**
 * The entry of a commit's tooltip that stands for the comments on lines of its files: their count,
 * then one summary line each.
 */
final class CommentLineChecker implements CommitColumnsListener {
  /**
   * Raw list of comment items, comments or other objects; its order is the order of the summary
   * lines.
   */
  private final List comments;

  CommentLineChecker(@NotNull List comments) {
    this.comments = comments;
  }

  /** Enabled when one of the comments is, that is when it mentions the user. */
  @Override
  public boolean isEnabled() {
    for (Object comment : comments) {
      if (comment instanceof CommitColumnsListener && ((CommitColumnsListener) comment).isEnabled()) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean applyTo(MarkdownWriter writer, DateFormatter dateFormatter) {
    final int count = comments.size();
    // One comment reads "1 comment on lines"; zero or several use the plural, as in "3 comments on
    // lines".
    writer.writeBold(count + (count == 1 ? " comment on lines" : " comments on lines"));
    return true;
  }

  @Override
  public void refresh(MarkdownWriter writer) {
    for (Object comment : comments) {
      final String text = comment instanceof CommentItem2 ? ((CommentItem2) comment).getText()
          : comment instanceof Comment ? ((Comment) comment).getText() : String.valueOf(comment);
      writer.newLines(1);
      writer.write(CommentUtils.summarize(text));
    }
  }
}
