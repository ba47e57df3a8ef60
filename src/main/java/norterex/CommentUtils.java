/*
 * Helpers for comment text, headers and dialogs. summarize cuts rendered Markdown to its first
 * line or sentence, capped at 1000 characters. formatHeader and formatStamp build the
 * "date/author" text used for menu entries and the delete prompt. confirmDelete drops read-only
 * comments and asks before handing over the delete action. The clip helpers set a writer's wrap,
 * clip color and background around drawing one item and then reset them.
 */
package norterex;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import com.miratra.core.gui.ColorSpec;
import com.miratra.core.gui.MarkdownWriter;
import com.miratra.sc.markdown.MarkdownRenderer;

public class CommentUtils {
  @NotNull
  public static String getSummary(@NotNull Comment marker) {
    if (marker == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else {
      // The summary is taken from the comment's Markdown text.
      String summary = summarize(marker.getText());
      if (summary == null) {
        throw new IllegalStateException(String.format("@NotNull method must not return null"));
      } else {
        return summary;
      }
    }
  }

  @NotNull
  public static String summarize(@NotNull String text) {
    if (text == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else {
      // Rendering first means line and sentence breaks are searched in the rendered text, not in
      // Markdown syntax.
      String plain = MarkdownRenderer.render(text);
      // A tab counts as a break just like CR and LF; when any occurs, only the text before the
      // first one is kept and the sentence rule is skipped.
      int lineBreak = Strings.indexOfAny(plain, "\t\r\n");
      if (lineBreak >= 0) {
        plain = plain.substring(0, lineBreak);
      } else {
        // cut at the first sentence end, i.e. a dot not preceded by and followed by a space or the end
        int dot = plain.indexOf(".", 1);
        // The search starts at index 1, so a dot at the very start is never a cut, and only the
        // first dot found is checked: in "v 1.2 done. More" the dot in 1.2 is followed by a
        // non-space, so nothing is cut at all.
        if (dot > 0 && plain.charAt(dot - 1) == ' ') {
          dot = -1;
        }

        // A dot at the last index still counts as a cut, so "Done." becomes "Done".
        if (dot >= 0 && dot + 1 < plain.length() && plain.charAt(dot + 1) != ' ') {
          dot = -1;
        }

        if (dot >= 0) {
          plain = plain.substring(0, dot);
        }
      }

      // Long text is cut to 997 characters plus "...", so the result is at most 1000 characters
      // long.
      if (plain.length() > 1000) {
        plain = plain.substring(0, 997) + "...";
      }

      String result = plain;
      if (result == null) {
        throw new IllegalStateException(String.format("@NotNull method must not return null"));
      } else {
        return result;
      }
    }
  }

  public static String formatHeader(Comment marker, DateFormats settings) {
    if (marker == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else if (settings == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    } else {
      return formatStamp(marker.getDate(), marker.getAuthor(), settings);
    }
  }

  public static String formatStamp(Date date, String authors, DateFormats settings) {
    if (settings == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
    } else {
      // Produces "<formatted date>/<author>"; only settings is null-checked here, the date goes
      // straight to the configured format.
      return settings.getDateFormat().format(date) + "/" + authors;
    }
  }

  public static void confirmDelete(@NotNull List markers, @NotNull DateFormats settings, @NotNull AbstractAction runnable, @NotNull ActionContext handler) {
    if (markers == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else if (settings == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    } else if (runnable == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
    } else if (handler == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
    } else {
      // Callers must pass at least one comment; this holds before any read-only filtering.
      Preconditions.check(markers.size() > 0);
      // Filters a copy, so the caller's list stays unchanged and may be immutable, such as the
      // singleton list DeleteCommentAction builds.
      List remaining = new ArrayList(markers);
      Iterator iterator = remaining.iterator();

      while (iterator.hasNext()) {
        Comment comment = (Comment) iterator.next();
        if (comment.isReadOnly()) {
          iterator.remove();
        }
      }

      // When every comment passed in is read-only, an info dialog is shown instead and the action
      // is not handed to any dialog.
      if (remaining.isEmpty()) {
        Dialogs.showInfo("Delete Comment", "Comments are deleted already.", "There are no more comments which can be deleted.", false, handler);
      } else {
        String message;
        // One comment is named by its header; several are counted, e.g. 3 remaining give "Do you
        // really want to delete 3 comments?".
        if (remaining.size() == 1) {
          Comment single = (Comment) remaining.get(0);
          message = "Do you really want to delete comment '" + formatHeader(single, settings) + "'?";
        } else {
          message = "Do you really want to delete " + remaining.size() + " comments?";
        }

        ConfirmDialog dialog = new ConfirmDialog("Delete Comment", message, "Comments can't be restored after deletion.", "Delete Comment", true, null, handler);
        // The action is handed to the confirmation dialog rather than run here.
        dialog.show(runnable);
      }
    }
  }

  /**
   * Wraps one item's drawing between applyClip and restoreClip and returns what applyTo returned.
   */
  public static boolean renderClipped(CommitColumnsListener item, MarkdownWriter formatter, DateFormatter out, int offset, int width) {
    ColorSpec clip = applyClip(formatter, offset, width);
    boolean done = item.applyTo(formatter, out);
    restoreClip(formatter, clip);
    return done;
  }

  /**
   * Turns wrapping off with -1 and sets clip and background colors blended from offset and width
   * at 0.05 and 0.7; returns the previous background so restoreClip can put it back.
   */
  public static ColorSpec applyClip(MarkdownWriter formatter, int offset, int width) {
    formatter.setWrapWidth(-1);
    formatter.setClipColor(ColorSpec.blend(offset, width, 0.05D));
    ColorSpec background = formatter.getBackground();
    formatter.setBackground(ColorSpec.blend(offset, width, 0.7D));
    return background;
  }

  public static void restoreClip(MarkdownWriter formatter, ColorSpec background) {
    formatter.setClipColor((ColorSpec) null);
    // Wrap width goes to 0, not to any value seen before applyClip; only the background is
    // restored from a saved value.
    formatter.setWrapWidth(0);
    formatter.setBackground(background);
  }
}
