/*
 * Immutable description of one selected log item: a path, the commit it is shown in, the commit
 * that actions start from, parent commits wrapped as CommitPickEntry items, an optional parent, a
 * label, a pending flag and the picked modifications. fromRecord maps a comparison row's
 * CommitPickState onto these fields, and the getters hand them out, with getEntryIds unwrapping
 * the parents into plain ids. The public constructor derives the location from the path; the
 * private one takes it as given.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A selected item of the log: a file or directory as it stands in one commit, with the commit's
 * parents to compare against and the picked changes that touch it.
 */
public final class SelectionState {
  private final FilePath file;
  private final RevisionId commit;
  private final RevisionId anchorCommit;
  private final List entries;
  private final RevisionId parentCommit;
  private final String label;
  private final boolean pending;
  private final List modifications;
  private final EntryType location;

  /**
   * @param entries       the commit's parents, as {@link CommitPickEntry} items.
   * @param modifications the changes picked for the file; null for none.
   */
  public SelectionState(@NotNull FilePath file, RevisionId commit, RevisionId anchorCommit, @NotNull List entries,
                        @Nullable RevisionId parentCommit, @Nullable String label, boolean pending,
                        @Nullable List modifications) {
    // A directory path gives TREE; any other path gives FILE.
    this(file, commit, anchorCommit, entries, parentCommit, label, pending, modifications,
         file.isDirectory() ? EntryType.TREE : EntryType.FILE);
  }

  private SelectionState(@NotNull FilePath file, RevisionId commit, RevisionId anchorCommit, @NotNull List entries,
                         @Nullable RevisionId parentCommit, @Nullable String label, boolean pending,
                         @Nullable List modifications, @NotNull EntryType location) {
    this.file = file;
    this.commit = commit;
    this.anchorCommit = anchorCommit;
    this.entries = entries;
    this.parentCommit = parentCommit;
    this.label = label;
    this.pending = pending;
    // Null becomes an empty list, so getModifications never returns null. entries, by contrast, is
    // kept exactly as passed.
    this.modifications = modifications != null ? modifications : Collections.emptyList();
    this.location = location;
  }

  /**
   * The item of a file row of a comparison: its commit is the picked one (where a deleted file is
   * missing), its parent the commit compared against, and actions on the file start from the
   * commit that holds it (the compared commit for a deletion). An unchanged file's change is
   * pending: both sides come from its own commit.
   */
  @Nullable
  public static SelectionState fromRecord(@Nullable CommitPickState record) {
    if (record == null) {
      return null;
    }
    // At most one parent here: the target commit paired with the record's kind, or none when the
    // record has no target.
    final List entries = new ArrayList();
    if (record.getTargetCommit() != null) {
      entries.add(new CommitPickEntry(record.getTargetCommit(), record.getKind()));
    }
    // The location follows the record's mode, not the path: mode FILE gives FILE, and any other
    // mode gives TREE. Kind UNKNOWN makes the state pending. A record without a target yields a
    // state whose hasChanges is false and whose parent list is empty.
    return new SelectionState(record.getCommit(), record.getPickCommit(), record.resolveCommit(), entries,
                              record.getTargetCommit(), record.getLabel(), record.getKind() == ChangeType.UNKNOWN,
                              record.getPickedCommits(),
                              record.getMode() == EntryType.FILE ? EntryType.FILE : EntryType.TREE);
  }

  @NotNull
  public FilePath getFile() {
    return file;
  }

  public RevisionId getCommit() {
    return commit;
  }

  /**
   * The commit that actions on the file start from.
   */
  public RevisionId getAnchorCommit() {
    return anchorCommit;
  }

  @Nullable
  public RevisionId getParentCommit() {
    return parentCommit;
  }

  /**
   * The ids of the commits that the file's commit is compared against.
   */
  @NotNull
  public List<RevisionId> getEntryIds() {
    // Builds a fresh list on every call. An entry that isn't a CommitPickEntry fails here with
    // ClassCastException.
    final List<RevisionId> ids = new ArrayList<RevisionId>();
    for (Object entry : entries) {
      ids.add(((CommitPickEntry)entry).getCommit());
    }
    return ids;
  }

  @NotNull
  public List getModifications() {
    return modifications;
  }

  @NotNull
  public EntryType getLocation() {
    return location;
  }

  @Nullable
  public String getLabel() {
    return label;
  }

  public boolean isPending() {
    return pending;
  }

  /**
   * True when the file has a commit it is compared against: the Before side of a comparison.
   */
  public boolean hasChanges() {
    return parentCommit != null;
  }

  /**
   * True when the file stands in a commit of its own: the After side of a comparison.
   */
  public boolean allowsMerge() {
    return commit != null;
  }

  @Override
  public String toString() {
    // Joins file and commit with @; a missing commit prints as null.
    return file + "@" + commit;
  }
}
