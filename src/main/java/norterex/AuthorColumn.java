/*
 * Table column titled "Author" whose text for a commit row is the author name from the row's log
 * entry, or null when the row has no log entry.
 */
package norterex;

final class AuthorColumn extends LabelColumn<CommitRow> {
	public AuthorColumn() {
		super(ColumnNames.authorName());
	}

	@Override
	public String getText(CommitRow commit) {
		if (commit == null) {
			throw new IllegalArgumentException(
					String.format(
							"Argument %s for @NotNull parameter must not be null",
							"0"));
		}
		HgLogEntry logEntry = commit.getLogEntry();
		return logEntry != null ? logEntry.getAuthorName() : null;
	}
}
