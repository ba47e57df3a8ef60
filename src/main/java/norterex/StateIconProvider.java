/*
 * Picks the icon for a repository entry from its index state, work-tree status code and other
 * work-tree state. selectIcon routes to one of two mappings. iconForIndex handles a present other
 * state and returns AppIcon values; iconForTree handles the status code and returns IconKind
 * values. Both mappings check conflict first, then split on a modified work tree, and test removed
 * before the more specific work-tree cases. Labels come from the StateLabelFormatter handed to the
 * superclass.
 */
package norterex;

import com.miratra.core.gui.PaintedIcon;
import org.jetbrains.annotations.NotNull;

public final class StateIconProvider extends ItemIconProvider<RepoEntry> {

  /**
   * A non-null other state takes precedence, and the work-tree status code is then ignored.
   */
  public static IconProvider selectIcon(final GitFileStatusType indexState, final StatusCode worktreeState, final WorkTreeStatus otherState) {
    if (otherState != null) {
      return iconForIndex(indexState, otherState);
    } else {
      return iconForTree(indexState, worktreeState);
    }
  }

  public StateIconProvider() {
    super(new StateLabelFormatter());
  }

  @Override
  public PaintedIcon entryIcon(@NotNull RepoEntry entry) {
    return selectIcon(entry.getIndexInfo(), entry.getWorktreeState(), entry.getWorktreeKind()).getIcon();
  }

  /**
   * A conflicted index wins outright. For a work tree that is modified or as-head, the index state
   * refines the staged icon. For example, a modified index gives STAGED_MODIFIED and an added
   * index gives STAGED_ADDED.
   */
  private static IconProvider iconForTree(GitFileStatusType indexState, StatusCode worktreeState) {
    if (indexState == GitFileStatusType.conflicted)
      return IconKind.CONFLICT;

    if (StatusCode.isModifiedOrAsHead(worktreeState)) {
      if (indexState == GitFileStatusType.modified)
        return IconKind.STAGED_MODIFIED;
      else if (indexState == GitFileStatusType.added)
        return IconKind.STAGED_ADDED;
      else if (indexState == GitFileStatusType.intentToAdd)
        return IconKind.INTENT_TO_ADD;
      else
        return IconKind.STAGED;
    } else {
      // Removed in the index outranks every work-tree code here. After that, untracked, missing,
      // ignored, skipped and the two assumed codes each pick their own icon.
      if (indexState == GitFileStatusType.removed)
        return IconKind.REMOVED;
      else if (worktreeState == StatusCode.UNTRACKED)
        return IconKind.UNTRACKED;
      else if (worktreeState == StatusCode.MISSING)
        return IconKind.MISSING;
      else if (worktreeState == StatusCode.IGNORED)
        return IconKind.IGNORED;
      else if (worktreeState == StatusCode.SKIPPED)
        return IconKind.SKIPPED;
      else if (worktreeState == StatusCode.ASSUMED_MODIFIED || worktreeState == StatusCode.ASSUMED)
        return IconKind.ASSUMED;
      else {
        // The remaining code must be known, or the argument check fails. The index state then
        // decides alone: unchanged, added (HEAD_ICON), intent to add, or MODIFIED for anything
        // else.
        Preconditions.checkArgument(StatusCode.isKnown(worktreeState));
        
        if (indexState == GitFileStatusType.unchanged)
          return IconKind.UNCHANGED;
        else if (indexState == GitFileStatusType.added)
          return IconKind.HEAD_ICON;
        else if (indexState == GitFileStatusType.intentToAdd)
          return IconKind.INTENT_TO_ADD;
        else
          return IconKind.MODIFIED;
      }
    }
  }

  private static IconProvider iconForIndex(GitFileStatusType indexState, WorkTreeStatus otherState) {
    if (indexState == GitFileStatusType.conflicted) {
      return AppIcon.CONFLICT;
    }

    // Mirrors iconForTree, but only the MODIFIED other state leads to the staged variants.
    if (otherState == WorkTreeStatus.MODIFIED) {
      if (indexState == GitFileStatusType.modified)
        return AppIcon.STAGED_MODIFIED;
      else if (indexState == GitFileStatusType.added)
        return AppIcon.STAGED_ADDED;
      else if (indexState == GitFileStatusType.intentToAdd)
        return AppIcon.INTENT_TO_ADD;
      else
        return AppIcon.STAGED;
    } else {
      if (indexState == GitFileStatusType.removed)
        return AppIcon.REMOVED;
      else if (otherState == WorkTreeStatus.NESTED_ROOT)
        return AppIcon.NESTED_ROOT;
      else if (otherState == WorkTreeStatus.MISSING)
        return AppIcon.MISSING;
      else if (otherState == WorkTreeStatus.SKIPPED)
        return AppIcon.SKIPPED;
      else if (otherState == WorkTreeStatus.UNCHANGED_ASSUMED_MODIFIED || otherState == WorkTreeStatus.UNCHANGED_ASSUMED)
        return AppIcon.ASSUMED;
      else if (otherState == WorkTreeStatus.EMPTY)
        return AppIcon.EMPTY;
      else if (otherState == WorkTreeStatus.UNINITIALIZED)
        return AppIcon.UNINITIALIZED;
      else if (otherState == WorkTreeStatus.UNKNOWN)
        return AppIcon.UNKNOWN;
      else if (otherState == WorkTreeStatus.URL_MISMATCH)
        return AppIcon.URL_MISMATCH;
      else {
        // Only UNCHANGED may reach this point; any other value fails the check. For example,
        // UNCHANGED with an added index gives ADDED.
        Preconditions.checkArgument(otherState == WorkTreeStatus.UNCHANGED);
        
        if (indexState == GitFileStatusType.unchanged)
          return AppIcon.UNCHANGED;
        else if (indexState == GitFileStatusType.added)
          return AppIcon.ADDED;
        else if (indexState == GitFileStatusType.intentToAdd)
          return AppIcon.INTENT_TO_ADD;
        else
          return AppIcon.MODIFIED;
      }
    }
  }
}
