package norterex;

import com.miratra.core.gui.MarkdownWriter;

/**
 * A named column that writes each row's cell and orders rows for sorting.
 */
abstract class ColumnRenderer<T> implements ColumnProvider<T> {
	private final String name;

	protected ColumnRenderer(String name) {
		this.name = name;
	}

	@Override
	public String getName() {
		return name;
	}

	/**
	 * Writes the cell of the row.
	 */
	protected abstract void renderDates(T row, MarkdownWriter writer);

	/**
	 * Compares two rows in the given direction.
	 */
	public abstract int compareDates(T row1, T row2, boolean ascending);
}
