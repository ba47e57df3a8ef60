/*
 * Base for a named column that formats values as text and compares them in a requested direction;
 * supportsSorting says whether the column can be sorted.
 */
package norterex;

/**
 * A named column's way to show its values as text and to compare them for sorting.
 */
abstract class ColumnSorter {
    private final String name;

    protected ColumnSorter(final String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public abstract boolean supportsSorting();

    public abstract String formatValue(Object value);

    public abstract int compareValues(Object o1, Object o2, boolean ascending);
}
