/*
 * Holds a column name and the Line2 store. Subclasses return the date of a row, or null when the
 * row has none.
 */
package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Column that shows a date of each row of a commit table; subclasses pick the date of a row.
 */
abstract class AbstractDateProvider {
	@NotNull
	protected final String name;
	@NotNull
	protected final Line2 store;

	protected AbstractDateProvider(@NotNull String name, @NotNull Line2 store) {
		this.name = name;
		this.store = store;
	}

	@Nullable
	protected abstract Date getValueDate(Object item);
}
