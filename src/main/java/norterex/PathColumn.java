package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Column showing each entry's ref or path name as computed in loadCommits.
 */
class PathColumn extends CommitViewProvider {
  final CommitMoveList owner;

  PathColumn(CommitMoveList owner, String title, CommitSelectionTracker layout) {
    super(title, layout);
    this.owner = owner;
  }

  public String getText(@NotNull OutgoingCommitEntry cell) {
    return cell.getName();
  }

  public String formatValue(Object obj) {
    // Any value other than a OutgoingCommitEntry fails here with ClassCastException.
    return this.getText((OutgoingCommitEntry)obj);
  }
}
