package norterex;

import com.miratra.core.gui.MarkdownWriter;
import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;

/**
 * Renders a tree cell of an item as an image and its text; subclasses supply both from the item.
 */
public abstract class ImageCellRenderer<T> {

    /** The image shown for item in the cell, or null for none. */
    protected abstract Image createImage(@NotNull T item, @NotNull CellContext context);

    /** Writes the cell's text for item. */
    public abstract void renderTo(@NotNull T item, @NotNull CellContext context, @NotNull MarkdownWriter builder);
}
