/*
 * An action bound to one conflict view and one side when constructed. execute passes the stored
 * side flag to applyChange, so each side needs its own instance.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Conflict solver action: takes the selected change of the left or the right side into the merged
 * result.
 */
final class ApplyChangeAction extends ActionItem {
  @NotNull
  private final ConflictView conflictView;
  /**
   * True takes the left side's change, false the right side's.
   */
  private final boolean fromLeft;

  ApplyChangeAction(@NotNull ConflictView conflictView, boolean fromLeft) {
    this.conflictView = conflictView;
    this.fromLeft = fromLeft;
  }

  @Override
  protected void execute() {
    conflictView.applyChange(fromLeft);
  }
}
