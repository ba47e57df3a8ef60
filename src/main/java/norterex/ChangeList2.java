/*
 * Wraps a collection of file statuses as a file list. At construction it records each file's index
 * and work-tree status codes, so callers can cheaply ask whether any work-tree code from a set is
 * present. Static factories build lists from repository entries, or derive narrower lists from an
 * existing one.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * List of changed files.
 * 
 **/
public final class ChangeList2 extends FileList {
  /**
   * Shared instance with no files, so its status set is empty and hasAnyOf never succeeds.
   */
  public static final ChangeList2 EMPTY = new ChangeList2(Collections.<GitFileStatus> emptyList());

  public static ChangeList2 of(final List<GitFileStatus> changedFiles) {
    return new ChangeList2(changedFiles);
  }


  /**
   * Filled only by the constructor. hasAnyOf reads only its work-tree side, so the index codes
   * added there do not affect that answer.
   */
  private final IndexWorkTreeSet statusSet = new IndexWorkTreeSet();

  public static ChangeList2 fromSource(final ChangeCollection source, final EntryFilter filter) {
    return fromEntries(source.getMatching(filter::accepts));
  }

  public static ChangeList2 fromEntries(final List<RepoEntry> entries) {
    final List<GitFileStatus> result = new ArrayList<>();

    for (final RepoEntry entry : entries)
      result.add(new GitFileStatus(entry.getDescriptor(), entry.getIndexInfo(), entry.getWorktreeState(), entry.getWorktreeKind()));

    return new ChangeList2(result);
  }

  /**
   * Keeps files whose index status counts as a change and rebuilds each with the work-tree status
   * set to UNCHANGED. A file that had a conflict type gets UNCHANGED there; one without keeps
   * null.
   */
  public static ChangeList2 keepSupported(final ChangeList2 source) {
    final List<GitFileStatus> result = new ArrayList<>();

    for (final GitFileStatus file : (List<GitFileStatus>) source.getFiles()) {
      final GitFileStatusType indexStatusType = file.getIndexStatusType();
      if (!GitFileStatusType.isChange(indexStatusType))
        continue;

      result.add(new GitFileStatus(file.getPath(), indexStatusType, StatusCode.UNCHANGED,
                                 file.getConflictType() != null ? WorkTreeStatus.UNCHANGED : null));
    }

    return new ChangeList2(result);
  }

  /**
   * Drops untracked and missing files unless the matching flag keeps them, checking both the
   * work-tree status and the conflict type.
   */
  public static ChangeList2 filter(final ChangeList2 source, final boolean keepUntracked, final boolean keepMissing) {
    final List<GitFileStatus> result = new ArrayList<>();

    for (final GitFileStatus file : (List<GitFileStatus>) source.getFiles()) {
      final StatusCode workingTreeStatus = file.getWorkingTreeStatusType();
      final WorkTreeStatus conflictType = file.getConflictType();

      if (!keepUntracked && workingTreeStatus == StatusCode.UNTRACKED)
        continue;

      if (!keepMissing && workingTreeStatus == StatusCode.MISSING)
        continue;

      if (!keepUntracked && conflictType == WorkTreeStatus.UNINITIALIZED)
        continue;

      if (!keepMissing && conflictType == WorkTreeStatus.MISSING)
        continue;

      // Even a kept file is dropped when its work-tree status is null or known and its conflict
      // type is null or ignorable, so a file with both values null never survives.
      if ((workingTreeStatus == null || StatusCode.isKnown(workingTreeStatus)) &&
          (conflictType == null || WorkTreeStatus.isIgnorable(conflictType, true)))
        continue;

      result.add(file);
    }

    return new ChangeList2(result);
  }

  public ChangeList2(final Collection<GitFileStatus> changedFiles) {
    super(changedFiles);
    for (final GitFileStatus file : changedFiles) {
      statusSet.addIndex(file.getIndexStatusType());
      statusSet.addWorkTree(file.getWorkingTreeStatusType());
    }
  }

  public boolean hasAnyOf(final Set<StatusCode> expectedCodes) {
    return statusSet.workTreeContainsAny(expectedCodes);
  }
}
