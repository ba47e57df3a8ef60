/*
 * Column whose text is the row's log entry path formatted by PathUtils, or null when the row has
 * no log entry.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class CommitMessageProvider extends LabelColumn {

	public CommitMessageProvider() {
		super(ColumnNames.pathName());
	}

	public String getSubject(@NotNull CommitRow lineChange) {
		HgLogEntry entry = lineChange.getLogEntry();
		return entry == null ? null : PathUtils.format(entry.getPath());
	}

	@Override
	public String getText(Object item) {
		return getSubject((CommitRow) item);
	}

}
