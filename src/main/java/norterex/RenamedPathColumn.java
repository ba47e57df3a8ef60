/*
 * Left-aligned column that shows, for renamed rows, the old path with a similarity percentage.
 * Rows without rename info get null as their text and written value.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.core.gui.ColumnAlignment;
import com.miratra.core.gui.MarkdownWriter;

final class RenamedPathColumn extends StringColumn {
	public RenamedPathColumn() {
		super("Renamed Path");

		setAlignment(ColumnAlignment.LEFT);
	}

	@Nullable
	protected String getRenamedPath(@NotNull CommitPickState item) {
		final RenameInfo position = item.getPosition();
		if (position == null)
			return null;

		// The score is a fraction: 0.876 times 100 is 87.6, and the int cast truncates it to 87,
		// giving " (87%)" after the display path.
		return PathUtils.toDisplayPath(position.getOldPath()) + " (" + (int) (position.getScore() * 100.0) + "%)";
	}

	protected void renderValue(@NotNull CommitPickState item, @NotNull MarkdownWriter writer) {
		writer.write(getRenamedPath(item));
	}

	@Override
	protected String getText(Object item) {
		return getRenamedPath((CommitPickState) item);
	}

	@Override
	protected void renderValue(Object item, MarkdownWriter writer) {
		renderValue((CommitPickState) item, writer);
	}
}
