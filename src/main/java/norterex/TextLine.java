/*
 * Renders a label followed by its value as one Markdown line.
 */
package norterex;

import com.miratra.core.gui.MarkdownLabelRenderer;
import com.miratra.core.gui.MarkdownWriter;

final class TextLine implements Renderable {
   final String label;
   final String value;

   TextLine(String label, String value) {
      this.label = label;
      this.value = value;
   }

   @Override
   public void render(MarkdownWriter writer) {
      if (writer == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
      } else {
         // Unlike DatedTextLine, the value is not checked, so the label is written on every
         // render.
         MarkdownLabelRenderer.renderLabel(this.label, writer);
         writer.write(this.value);
      }
   }
}
