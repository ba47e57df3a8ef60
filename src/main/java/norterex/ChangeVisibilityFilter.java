/*
 * Decides which tree entries the view hides, according to the switches in filterState.
 * visibilityOf runs its checks in a fixed order and returns the first hiding reason it meets,
 * tagged unchanged, modified or ignored, or visible when none applies; getVisibility routes every
 * entry through it. matchesFilter separately screens tracked items by their FileStatus3, hiding
 * untracked, ignored and skipped ones when the matching switch is off.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Filters the tree so only certain changeList states are visible.
 */
public final class ChangeVisibilityFilter extends ChangeTreeModel {
    protected VisibilityState visibilityOf(RepoEntry entry) {
        GitFileStatusType indexInfo = entry.getIndexInfo();
        StatusCode worktreeInfo = entry.getWorktreeState();
        WorkTreeStatus worktreeKind = entry.getWorktreeKind();
        // With unchanged files hidden, an unchanged index entry is hidden when its worktree status
        // is known but not assumed, or when its kind is ignorable with the false option.
        if (!this.filterState.getViewUnchangedFiles() && indexInfo == GitFileStatusType.unchanged) {
            if (StatusCode.isKnown(worktreeInfo) && !StatusCode.ASSUMED_SET.contains(worktreeInfo)) {
                return VisibilityState.invisible_unchanged;
            }

            if (WorkTreeStatus.isIgnorable(worktreeKind, false)) {
                return VisibilityState.invisible_unchanged;
            }
        }
        // Assumed entries are hidden only when both the assumed and the unchanged switches are
        // off.
        if (!this.filterState.getViewUnchangedAssumed() && !this.filterState.getViewUnchangedFiles() && StatusCode.ASSUMED_SET.contains(worktreeInfo) && indexInfo == GitFileStatusType.unchanged) {
            return VisibilityState.invisible_unchanged;
        }
        if (!this.filterState.getViewUnversionedFiles()) {
            // Untracked status and a nested repository root both count as unversioned and are
            // reported as invisible_modified.
            if (worktreeInfo == StatusCode.UNTRACKED) {
                return VisibilityState.invisible_modified;
            }
            if (worktreeKind == WorkTreeStatus.NESTED_ROOT) {
                return VisibilityState.invisible_modified;
            }
        }
        if (!this.filterState.getViewIgnoredFiles()) {
            if (worktreeInfo == StatusCode.IGNORED) {
                return VisibilityState.invisible_ignored;
            }
            // An empty kind counts as ignored only when the index has no info or no change.
            if (worktreeKind == WorkTreeStatus.EMPTY && (indexInfo == null || indexInfo == GitFileStatusType.unchanged)) {
                return VisibilityState.invisible_ignored;
            }
        }
        if (!this.filterState.getViewSkipped()) {
            if (worktreeInfo == StatusCode.SKIPPED) {
                // Skipped entries are reported as invisible_unchanged, not as ignored.
                return VisibilityState.invisible_unchanged;
            }
            if (worktreeKind == WorkTreeStatus.SKIPPED) {
                return VisibilityState.invisible_unchanged;
            }
        }
        if (!this.filterState.getViewModified()) {
            // Hides only entries changed in both index and worktree; an index change alone stays
            // visible.
            boolean statusIsModified = indexInfo != GitFileStatusType.unchanged;
            boolean worktreeIsModified = StatusCode.isKnown(worktreeInfo) || WorkTreeStatus.isIgnorable(worktreeKind, true);
            if (statusIsModified && worktreeIsModified) {
                return VisibilityState.invisible_modified;
            }
        }
        return VisibilityState.visible;
    }

    protected boolean isStateVisible(@NotNull TrackedItem anItem) {
        FileStatus3 stat = anItem.getIndexEntry();
        if (stat == FileStatus3.UNTRACKED) {
            return this.filterState.getViewUnversionedFiles();
        }
        if (stat == FileStatus3.IGNORED) {
            return this.filterState.getViewIgnoredFiles();
        }
        if (stat == FileStatus3.SKIPPED) {
            return this.filterState.getViewSkipped();
        }
        // Any other state, such as TRACKED or MISSING, is always shown.
        return true;
    }

    @Override
    protected boolean matchesFilter(ConfigurableItem anItem) {
        return isStateVisible((TrackedItem) anItem);
    }

    @Override
    protected VisibilityState getVisibility(TimestampedItem object) {
        return visibilityOf((RepoEntry) object);
    }

}
