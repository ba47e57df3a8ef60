/*
 * Column sorter that casts values to String both for display and for sorting, so the column's
 * values must be strings or null.
 */
package norterex;

import java.util.Comparator;

import org.jetbrains.annotations.NotNull;

/**
 * An unnamed column sorter for text values: shows the text as it is and orders by the given
 * comparator, missing texts first.
 */
final class TextColumnSorter extends ColumnSorter {
	@NotNull
	private final Comparator<String> comparator;

	TextColumnSorter(@NotNull final Comparator<String> comparator) {
		super(null);
		this.comparator = comparator;
	}

	@Override
	public boolean supportsSorting() {
		return true;
	}

	@Override
	public String formatValue(final Object value) {
		return (String) value;
	}

	@Override
	public int compareValues(final Object o1, final Object o2, final boolean ascending) {
		// compareNullable settles any order involving nulls. The comparator is asked only when
		// that gives 0 and o1 is not null, and applyOrder then applies the sort direction.
		int result = ObjectUtil.compareNullable(o1, o2);
		if (result == 0 && o1 != null) {
			result = comparator.compare((String) o1, (String) o2);
		}
		return ObjectUtil.applyOrder(result, ascending);
	}
}
