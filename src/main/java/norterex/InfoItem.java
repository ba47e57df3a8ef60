/*
 * Base for a commit's detail entry. It keeps the commit summary, takes its timestamp from the
 * committer date, and renders its details from the lines a subclass builds. Before each line,
 * renderDetails resets the writer's bold, italic, underline and color. It adds a newline before a
 * line only when the previous line wrote something. The static helpers build the two line kinds
 * that subclasses can return.
 */
package norterex;

import com.miratra.core.gui.ColorSpec;
import com.miratra.core.gui.MarkdownWriter;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public abstract class InfoItem extends ChildList {
   private final CommitSummary source;

   /**
    * Called once per renderDetails call, with that call's format; the list holds Renderable
    * objects, which are rendered in list order.
    */
   protected abstract List buildLines(Line2 format);

   /** The item's order among its siblings: its name, then what tells equal names apart. */
   public abstract String getSortKey();

   /**
    * The date may be null; the line then renders nothing and causes no blank row.
    */
   public static Renderable createDatedLine(String label, Date value, Line2 dateFormat) {
      if (label == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
      } else if (dateFormat == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"2"}));
      } else {
         // DatedTextLine takes the date first and the label second, the reverse of this method's
         // parameter order.
         DatedTextLine datedTextLine = new DatedTextLine(value, label, dateFormat);
         if (datedTextLine == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
         } else {
            return datedTextLine;
         }
      }
   }

   /**
    * The value may be null and is passed to writer.write unchanged when the line renders.
    */
   public static Renderable createTextLine(String label, String value) {
      if (label == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
      } else {
         TextLine textLine = new TextLine(label, value);
         if (textLine == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
         } else {
            return textLine;
         }
      }
   }

   protected InfoItem(CommitSummary source) {
      if (source == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
      } else {
         this.source = source;
      }
   }

   @Override
   public final long getTimestamp() {
      Date committerDate = this.source.getCommitterDate();
      // A commit without a committer date reports 0 as its timestamp.
      return committerDate == null ? 0L : committerDate.getTime();
   }

   @Override
   public final void renderDetails(ItemSource itemSource, MarkdownWriter writer, Line2 format) {
      if (itemSource == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
      } else if (writer == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"1"}));
      } else if (format == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"2"}));
      } else {
         boolean nonEmptyRow = false;
         Iterator i = this.buildLines(format).iterator();

         while(i.hasNext()) {
            Renderable line = (Renderable)i.next();
            // Styles are reset before each line so that a style left on by one line does not carry
            // into the next.
            writer.setBold(false);
            writer.setItalic(false);
            writer.setUnderline(false);
            writer.setColor((ColorSpec)null);
            // Separate from the previous line only if that one produced output.
            if (nonEmptyRow) {
               writer.newLines(1);
            }

            // The length is taken after any separating newline, so only the line's own output
            // decides whether the row counts as non-empty.
            int beforeLen = writer.getLength();
            line.render(writer);
            // Example with lines A, B (no date) and C: A sets the flag, so a newline comes before
            // B; B adds nothing and clears the flag, so C follows with no second newline and
            // appears directly below A.
            nonEmptyRow = beforeLen != writer.getLength();
         }

      }
   }

   public final CommitSummary getCommitInfo() {
      CommitSummary commitInfo = this.source;
      if (commitInfo == null) {
         throw new IllegalStateException(String.format("@NotNull method must not return null"));
      } else {
         return commitInfo;
      }
   }
}
