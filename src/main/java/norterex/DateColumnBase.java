/*
 * Base for date columns: subclasses supply each row's date and the two format variants, and this
 * class exposes them as a DateRenderer so the shared formatter can choose between formatShort and
 * formatLong. Rendering and sorting both go through getDateOf, so they always agree on which date
 * a row has.
 */
package norterex;

import java.util.Date;

import com.miratra.core.gui.MarkdownWriter;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A table column that shows one date of each row, in the form the date formatter picks (the
 * column's date format for a date of today, its alternative format for an older one), and sorts
 * the rows by that date; a row without a date shows an empty text and sorts first.
 */
abstract class DateColumnBase extends ColumnBase implements DateRenderer {
	@NotNull
	private final ProjectFolderFiller dateFormatter;

	protected DateColumnBase(@NotNull String name, @NotNull ProjectFolderFiller dateFormatter) {
		super(name);
		this.dateFormatter = dateFormatter;
	}

	public abstract String formatDate(Date date);

	public abstract String formatAltDate(Date date);

	/**
	 * Writes the row's cell with the given date text.
	 */
	protected abstract void loadDateRowFor(String label, Object target, MarkdownWriter consumer);

	@Nullable
	protected abstract Date getDateOf(Object target);

	@Override
	public String formatShort(Date date) {
		return formatDate(date);
	}

	@Override
	public String formatLong(Date date) {
		return formatAltDate(date);
	}

	@Override
	protected void renderRow(Object row, MarkdownWriter writer) {
		// Passing this as the renderer lets the formatter call back into formatShort or
		// formatLong; a null date from getDateOf is handed on unchanged.
		loadDateRowFor(dateFormatter.format(getDateOf(row), this), row, writer);
	}

	@Override
	public int compareRows(Object row1, Object row2, boolean ascending) {
		return ObjectUtil.applyOrder(ObjectUtil.compare(getDateOf(row1), getDateOf(row2)), ascending);
	}
}
