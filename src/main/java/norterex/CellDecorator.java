package norterex;

import java.util.List;

import com.miratra.core.gui.MenuBuilder;
import com.miratra.core.gui.MarkdownBuffer;
import org.eclipse.swt.graphics.GC;

/**
 * Adds to the cells of the commit list: paints into them and takes their clicks, keys and events.
 * Each method answers whether it did anything, so that a composite can ask its decorators in turn.
 */
public interface CellDecorator {

   /**
    * Whether the decorator has anything to show at the moment.
    */
   boolean isActive();

   boolean paint(int y, int width, ListItem item, GC gc);

   boolean canHandle(ListItem item);

   boolean handleClick(ListItem item, MarkdownBuffer click);

   boolean handleKey(ListItem item, MenuBuilder context);

   boolean handleEvent(Object subject, int event, MenuBuilder context);

   /**
    * The decorations that belong to the given selection.
    */
   List collectFor(Object state);
}
