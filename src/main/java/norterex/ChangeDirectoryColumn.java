/*
 * Text column whose plain text and rendered cell both come from one helper, so the two always
 * agree.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

import com.miratra.core.gui.ColumnAlignment;
import com.miratra.core.gui.MarkdownWriter;

/**
 * Shows the parent directory of each changed file's path: the Mercurial page's files table, whose
 * rows are the files' changes (RelativeDirectoryColumn is the log's, over its commit pick states).
 */
final class ChangeDirectoryColumn extends StringColumn {
	public ChangeDirectoryColumn() {
		super("Relative Directory");

		setAlignment(ColumnAlignment.LEFT);
	}

	protected String getRelativeDirectory(@NotNull Change item) {
		// Files at the root have the root as their parent, whose path is empty.
		return Preconditions.checkNotNull(PathUtils.getViewPath(item.getPath()).getParent()).getPath();
	}

	@Override
	protected String getText(Object item) {
		return getRelativeDirectory((Change) item);
	}

	@Override
	protected void renderValue(Object item, MarkdownWriter writer) {
		writer.write(getRelativeDirectory((Change) item));
	}
}
