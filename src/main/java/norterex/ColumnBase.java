/*
 * Base for a sortable table column: it holds the fixed name and leaves the cell output and row
 * ordering to subclasses, whose comparison takes the sort direction as an argument.
 */
package norterex;

import com.miratra.core.gui.MarkdownWriter;

/**
 * A named table column over rows of type T: writes each row's cell and compares rows for sorting.
 */
abstract class ColumnBase<T> {
    private final String name;

    protected ColumnBase(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Writes the row's cell.
     */
    protected abstract void renderRow(T row, MarkdownWriter writer);

    /**
     * Compares two rows in the given direction.
     */
    public abstract int compareRows(T row1, T row2, boolean ascending);
}
