/*
 * Adapts ItemRendererBase's untyped cell and compare hooks to the typed renderDates and
 * compareDates that subclasses implement, so a subclass never handles raw Object rows.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

import com.miratra.core.gui.MarkdownWriter;

/**
 * A named column that writes each row's cell and orders rows for sorting: a table column
 * (ItemRendererBase) whose cells and order come from renderDates and compareDates.
 */
abstract class ColumnRenderer<T> extends ItemRendererBase<T> {

	protected ColumnRenderer(String name) {
		super(name);
	}

	/**
	 * Writes the cell of the row.
	 */
	protected abstract void renderDates(T row, MarkdownWriter writer);

	/**
	 * Compares two rows in the given direction.
	 */
	public abstract int compareDates(T row1, T row2, boolean ascending);

	@Override
	protected void renderCell(@NotNull T row, @NotNull MarkdownWriter writer) {
		renderDates(row, writer);
	}

	@Override
	@SuppressWarnings("unchecked")
	public int compare(Object row1, Object row2, boolean ascending) {
		// The cast is unchecked: rows passed here must be of type T, or the subclass's typed
		// method fails with ClassCastException.
		return compareDates((T) row1, (T) row2, ascending);
	}
}
