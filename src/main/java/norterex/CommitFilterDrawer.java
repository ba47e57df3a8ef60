/*
 * Renders a list of CommitColumnsListener items into a MarkdownWriter for a tooltip. draw builds
 * one DateFormatter from the source line's configuration and passes each item to drawItem at level
 * 2. drawItem renders the item clipped, clears the writer's color, and only when something was
 * rendered switches to level 1 and lets the item refresh. The list is kept by reference, so later
 * changes to it show up in both draw and getItems.
 */
package norterex;

import com.miratra.core.gui.ColorSpec;
import com.miratra.core.gui.MarkdownWriter;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class CommitFilterDrawer implements TooltipWriter {

   public static void drawItem(CommitColumnsListener item, MarkdownWriter writer, DateFormatter formatter) {
      if (item == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else if (writer == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
      } else if (formatter == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
      } else {
         // The returned flag decides whether the item's follow-up content is written.
         boolean rendered = CommentUtils.renderClipped(item, writer, formatter, 29, 28);
         // The color is reset whether or not rendering happened, so the next item does not inherit
         // this one's color.
         writer.setColor((ColorSpec)null);
         if (rendered) {
            writer.setLevel(1);
            item.refresh(writer);
         }
      }
   }

   public CommitFilterDrawer(List commitColumnsListener, boolean isEnabled, Line2 line) {
      if (commitColumnsListener == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else {
         this.enabled = isEnabled;
         // The caller's list is stored as given, not copied.
         this.items = commitColumnsListener;
         this.source = line;
      }
   }

   @Override
   public boolean isEnabled() {
      return this.enabled;
   }

   @Override
   public void draw(MarkdownWriter writer) {
      if (writer == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else {
         // One formatter is shared by every item in this pass. A null source line fails here with
         // NullPointerException before any item is drawn.
         DateFormatter formatter = new DateFormatter(this.source.getConfig());

         CommitColumnsListener item;
         // The update clause runs after the body, so for each item the order is: take the next
         // item, set level 2, then call drawItem. An empty list writes nothing.
         for (Iterator i = this.items.iterator(); i.hasNext(); drawItem(item, writer, formatter)) {
            item = (CommitColumnsListener)i.next();
            writer.setLevel(2);
         }
      }
   }

   public List getItems() {
      // A read-only view over the live list: writes through it throw
      // UnsupportedOperationException, but changes made by the list's owner stay visible.
      List r = Collections.unmodifiableList(this.items);
      if (r == null) {
         throw new IllegalStateException(String.format("@NotNull method must not return null"));
      } else {
         return r;
      }
   }

   private final List items;
   private final Line2 source;
   private final boolean enabled;
}
