package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Filters the file list by the commit settings' show-staged (missing files) and show-unstaged
 * (untracked files), as ChangeList2.filter does.
 */
class ChangeFilter implements RepositoryFileEntryFilter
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
    public boolean accepts(@NotNull final RepositoryFileEntry entry) {
        final GitFileStatus status = (GitFileStatus) entry;
        final StatusCode statusType = status.getWorkingTreeStatusType();
        if (statusType == StatusCode.MISSING) {
            return this.showStaged;
        }
        if (statusType == StatusCode.UNTRACKED) {
            return this.showUnstaged;
        }
        // Any other entry passes, unless its work tree is missing; that shows only when
        // staged (missing) entries are shown.
        return status.getConflictType() != WorkTreeStatus.MISSING || this.showStaged;
    }
}
