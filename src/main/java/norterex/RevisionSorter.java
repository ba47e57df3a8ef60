/*
 * Sorts and shows history rows by revision number. A row without a log entry shows null and is
 * ordered apart from numbered rows. The Object-typed overrides cast to CommitRow and pass through
 * to the typed methods.
 */
package norterex;

final class RevisionSorter extends ColumnSorter {
    public RevisionSorter() {
        super(ColumnNames.revisionName());
    }

    public String toRevisionString(final CommitRow rev) {
        if (rev == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        final HgLogEntry entry = rev.getLogEntry();
        // The log entry's number as text, or null when the row has no entry.
        return entry == null ? null : String.valueOf(entry.getNumber());
    }

    public int compareRevisions(final CommitRow firstRev,
                                final CommitRow secondRev, final boolean ascending) {
        if (firstRev == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (secondRev == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        final HgLogEntry thisEntry = firstRev.getLogEntry();
        final HgLogEntry otherEntry = secondRev.getLogEntry();
        // compareNullable orders missing entries first; numbers are compared only when both entries
        // exist. ascending is not read here.
        int res = ObjectUtil.compareNullable(thisEntry,
                otherEntry);

        // Example: two rows with entries numbered 5 and 12 whose compareNullable result is 0 then
        // compare as negative, so 5 sorts before 12.
        if (res == 0 && thisEntry != null && otherEntry != null) {
            res = ObjectUtil.compare(thisEntry.getNumber(),
                    otherEntry.getNumber());
        }
        return res;
    }

    @Override
    public boolean supportsSorting() {
        return true;
    }

    @Override
    public String formatValue(Object value) {
        // A value that is not a CommitRow fails here with a ClassCastException.
        return toRevisionString((CommitRow) value);
    }

    @Override
    public int compareValues(Object o1, Object o2, boolean ascending) {
        return compareRevisions((CommitRow) o1, (CommitRow) o2, ascending);
    }
}
