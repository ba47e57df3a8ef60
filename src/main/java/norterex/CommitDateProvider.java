/*
 * Date column for commit rows that reads each row's log entry date; a row without a log entry
 * yields null, and non-CommitRow items fail the cast.
 */
package norterex;

import java.util.Date;
import org.jetbrains.annotations.NotNull;

final class CommitDateProvider extends AbstractDateProvider {

	public CommitDateProvider(@NotNull Line2 store) {
		super(ColumnNames.dateName(), store);
	}

	protected Date getCommitDate(@NotNull CommitRow lineChange) {
		final HgLogEntry entry = lineChange.getLogEntry();
		return entry != null ? entry.getDate() : null;
	}

	@Override
	protected Date getValueDate(Object item) {
		return getCommitDate((CommitRow) item);
	}
}
