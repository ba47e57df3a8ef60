/*
 * Derives three flags from a repository entry's status; the compare dispatcher reads them to
 * choose which two file states to diff.
 */
package norterex;

final class ChangeFlags {
    public final boolean indexChanged;
    public final boolean workingChanged;
    public final boolean conflicted;

    ChangeFlags(final RepoEntry entry) {
        indexChanged = StatusCode.isModifiedOrAsHead(entry.getWorktreeState())
            || entry.getWorktreeState() == StatusCode.ASSUMED_MODIFIED ||
            entry.getWorktreeKind() == WorkTreeStatus.MODIFIED;

        final GitFileStatusType type = entry.getIndexInfo();
        workingChanged = type == GitFileStatusType.added || type == GitFileStatusType.unchanged ||
            type == GitFileStatusType.modified || type == GitFileStatusType.removed;

        // Modified is one of the four types counted for workingChanged, so conflicted implies
        // workingChanged and the check below holds.
        conflicted = type == GitFileStatusType.modified;
        if (!workingChanged)
            Preconditions.check(!conflicted);
    }
}
