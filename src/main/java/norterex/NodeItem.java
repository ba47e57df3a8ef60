package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * The item a branches-tree node stands for: it names itself and may build the component drawn in
 * its cell.
 */
public interface NodeItem {

    /** The component shown in the item's cell, or null to draw it as text. */
    @Nullable
    CellContext createComponent();

    /** The text shown for the item. */
    String getTitle();
}
