/*
 * Both the cell text and the row comparison go through one sorter, created lazily and applied to
 * each row's label.
 */
package norterex;

/**
 * A column that shows one text label for each row and sorts the rows by those labels, through the
 * sorter the subclass creates; the flag gives the order the column sorts in at first.
 */
abstract class SortedTextColumn<T> {
	private final boolean ascending;
	private ColumnSorter sorter;

	protected SortedTextColumn(final boolean ascending) {
		this.ascending = ascending;
	}

	protected abstract ColumnSorter createSorter();

	protected abstract String labelOf(T row);

	private ColumnSorter getSorter() {
		// The sorter is created on first use and reused by later calls.
		if (sorter == null) {
			sorter = createSorter();
		}
		return sorter;
	}

	public String getText(final T row) {
		return getSorter().formatValue(labelOf(row));
	}

	public int compare(final T row1, final T row2) {
		final ColumnSorter columnSorter = getSorter();
		// When the sorter does not support sorting, every pair of rows compares as 0.
		return columnSorter.supportsSorting() ? columnSorter.compareValues(labelOf(row1), labelOf(row2), ascending) : 0;
	}
}
