/*
 * Sortable text column for commit rows whose label is the log entry's unique key, or null when a
 * row has no log entry. Labels are compared in natural String order, and the constructor passes
 * false to the superclass.
 */
package norterex;

final class CommitLabelProvider extends SortedTextColumn<CommitRow> {
	public CommitLabelProvider() {
		super(false);
	}

	@Override
	protected ColumnSorter createSorter() {
		TextColumnSorter defaultProvider = new TextColumnSorter(java.util.Comparator.<String>naturalOrder());
		// Cannot fire, since the sorter was just constructed; it only enforces the non-null
		// return.
		if (defaultProvider == null) {
            throw new IllegalStateException(
                    String.format("@NotNull method must not return null"));
        }
        return defaultProvider;
	}

	@Override
	protected String labelOf(CommitRow commit) {
		if (commit == null) {
			throw new IllegalArgumentException(
					String.format(
							"Argument %s for @NotNull parameter must not be null",
							"0"));
		}
		HgLogEntry info = commit.getLogEntry();
		return info != null ? info.getUniqueKey() : null;
	}
}
