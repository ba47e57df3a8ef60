package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Filters the file list by whether an entry's changes are staged or unstaged.
 */
class ChangeFilter implements ItemFilter2
{
    final boolean showStaged;
    final boolean showUnstaged;
    final CommitDialog2 panel;

    ChangeFilter(final CommitDialog2 panel, final boolean showStaged, final boolean showUnstaged) {
        this.panel = panel;
        this.showStaged = showStaged;
        this.showUnstaged = showUnstaged;
    }

    @Override
    public boolean accepts(@NotNull final FileEntry4 entry) {
        final FileStatus2 status = (FileStatus2) entry;
        final StatusCode statusType = status.getWorkingTreeStatusType();
        if (statusType == StatusCode.STAGED) {
            return this.showStaged;
        }
        if (statusType == StatusCode.UNSTAGED) {
            return this.showUnstaged;
        }
        // Any other entry passes, unless it is in conflict; a conflicting entry shows only when
        // staged entries are shown.
        return status.getConflictType() != WorkTreeStatus.CONFLICTING || this.showStaged;
    }
}
