/*
 * Table column titled "Email" whose text for a commit row is the author email from the row's log
 * entry, or null when the row has no log entry.
 */
package norterex;

final class EmailColumn extends LabelColumn<CommitRow> {
	public EmailColumn() {
		super(ColumnNames.emailName());
	}

	@Override
	public String getText(CommitRow commit) {
		if (commit == null) {
			throw new IllegalArgumentException(
					String.format(
							"Argument %s for @NotNull parameter must not be null",
							"0"));
		}
		HgLogEntry info = commit.getLogEntry();
		return info != null ? info.getAuthorEmail() : null;
	}
}
