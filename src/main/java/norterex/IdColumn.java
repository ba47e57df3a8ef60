/*
 * Table column showing each outgoing commit's id shortened by ShaShortener.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class IdColumn extends CommitViewProvider {
  final CommitMoveList owner;

  IdColumn(CommitMoveList owner, String title, CommitSelectionTracker layout) {
    super(title, layout);
    this.owner = owner;
  }

  public String getText(@NotNull OutgoingCommitEntry cell) {
    // formatValue also goes through this method, so both show the same text.
    return ShaShortener.shorten(cell.getInfo().getId());
  }

  public String formatValue(Object obj) {
    // Any value other than a OutgoingCommitEntry fails here with ClassCastException.
    return this.getText((OutgoingCommitEntry)obj);
  }
}
