/*
 * Left-aligned column showing the path of each row's parent directory. Both the table text and the
 * written value come from getRelativeDirectory.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

import com.miratra.core.gui.ColumnAlignment;
import com.miratra.core.gui.MarkdownWriter;

final class RelativeDirectoryColumn extends StringColumn {
	public RelativeDirectoryColumn() {
		super("Relative Directory");

		setAlignment(ColumnAlignment.LEFT);
	}

	protected String getRelativeDirectory(@NotNull CommitPickState item) {
		// Every row is expected to have a parent; it goes through Preconditions.checkNotNull
		// before its path is read.
		return Preconditions.checkNotNull(item.getCommitView().getParent()).getPath();
	}

	protected void renderValue(@NotNull CommitPickState item, @NotNull MarkdownWriter writer) {
		writer.write(getRelativeDirectory(item));
	}

	@Override
	protected String getText(Object item) {
		return getRelativeDirectory((CommitPickState) item);
	}

	@Override
	protected void renderValue(Object item, MarkdownWriter writer) {
		renderValue((CommitPickState) item, writer);
	}
}
