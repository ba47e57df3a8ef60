/*
 * A timestamped versioned item that also reports ignored and tracked flags, plus index and
 * work-tree status details.
 */
package norterex;

public interface RepoEntry extends NodeData, VersionedItem, TimestampedItem {

    boolean isIgnored();

    boolean isTracked();

    String getOriginalPath();

    IndexRecord getIndexEntry();

    GitFileStatusType getIndexInfo();

    ConflictStatus getIndexState();

    StatusSummary getWorktreeInfo();

    StatusCode getWorktreeState();

    WorkTreeStatus getWorktreeKind();
}
