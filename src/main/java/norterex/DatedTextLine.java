/*
 * Holds a label, an optional date and a format context, and renders them as one Markdown line.
 */
package norterex;

import com.miratra.core.gui.MarkdownLabelRenderer;
import com.miratra.core.gui.MarkdownWriter;
import java.util.Date;

final class DatedTextLine implements Renderable {
   final Date date;
   final String text;
   final Line2 context;

   DatedTextLine(Date date, String text, Line2 context) {
      this.date = date;
      this.text = text;
      this.context = context;
   }

   @Override
   public void render(MarkdownWriter writer) {
      if (writer == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
      } else if (this.date != null) {
         MarkdownLabelRenderer.renderLabel(this.text, writer);
         writer.write(DateFormatter.formatDate(this.date, this.context));
      }
   }
}
