/*
 * Base for table columns. It holds a fixed name and an alignment, which stays LEFT until a
 * subclass calls setAlignment. Subclasses supply both the cell text and how a cell is written to a
 * MarkdownWriter.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.core.gui.ColumnAlignment;
import com.miratra.core.gui.MarkdownWriter;

/**
 * A named table column that shows a line of text for each row, aligned as set.
 */
abstract class StringColumn {
	@NotNull
	private final String name;
	@NotNull
	private ColumnAlignment alignment = ColumnAlignment.LEFT;

	protected StringColumn(@NotNull String name) {
		this.name = name;
	}

	@NotNull
	public String getName() {
		return name;
	}

	@NotNull
	public ColumnAlignment getAlignment() {
		return alignment;
	}

	protected void setAlignment(@NotNull ColumnAlignment alignment) {
		this.alignment = alignment;
	}

	/** The cell text; null shows an empty cell. */
	@Nullable
	protected abstract String getText(Object item);

	/** Writes the row's cell. */
	protected abstract void renderValue(Object item, MarkdownWriter writer);
}
