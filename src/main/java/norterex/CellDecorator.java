/*
 * Contract for add-ons to the comment list. Each method returns true to report that it acted, so a
 * composite can ask its decorators in turn, and isActive lets it pass over decorators that have
 * nothing to show.
 */
package norterex;

import java.util.List;

import com.miratra.core.gui.MenuBuilder;
import com.miratra.core.gui.MarkdownBuffer;
import org.eclipse.swt.graphics.GC;

/**
 * Adds to the items of the comment list: paints them, opens them, describes them and fills their
 * menus. Each method answers whether it did anything, so that a composite can ask its decorators
 * in turn.
 */
public interface CellDecorator {

   /**
    * Whether the decorator has anything to show at the moment.
    */
   boolean isActive();

   /**
    * Draws the item at y across the given width with gc and answers whether it painted anything.
    */
   boolean paint(int y, int width, ListItem item, GC gc);

   /**
    * Opens the item, such as the dialog that edits or answers a comment.
    */
   boolean canHandle(ListItem item);

   /**
    * Writes the item's text into the buffer.
    */
   boolean handleClick(ListItem item, MarkdownBuffer click);

   /**
    * Adds the item's actions to its menu.
    */
   boolean handleKey(ListItem item, MenuBuilder context);

   /**
    * Adds the actions for a line of the selection, such as adding a comment there, to the menu.
    */
   boolean handleEvent(Object subject, int event, MenuBuilder context);

   /**
    * The decorations that belong to the given selection.
    */
   List collectFor(Object state);
}
