package norterex;

final class ChangeFlags {
    public final boolean indexChanged;
    public final boolean workingChanged;
    public final boolean conflicted;

    /**
     * indexChanged comes from the work tree state and kind, while workingChanged and conflicted
     * come from the index info.
     */
    ChangeFlags(final RepoEntry entry) {
        indexChanged = StatusCode.isModifiedOrAsHead(entry.getWorktreeState())
            || entry.getWorktreeState() == StatusCode.ASSUMED_MODIFIED ||
            entry.getWorktreeKind() == WorkTreeStatus.MODIFIED;

        final FileStatusType2 type = entry.getIndexInfo();
        workingChanged = type == FileStatusType2.added || type == FileStatusType2.unchanged ||
            type == FileStatusType2.modified || type == FileStatusType2.removed;

        conflicted = type == FileStatusType2.modified;
        // conflicted holds only for modified, which already sets workingChanged, so this check
        // always passes.
        if (!workingChanged)
            Preconditions.check(!conflicted);
    }
}
