/*
 * Has the same shape as the change action, but executing it asks the view to move to the adjacent
 * conflict in its fixed direction.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Conflict solver action: moves to the next or the previous conflict of the merged result.
 */
final class GoToConflictAction extends ActionItem {
  @NotNull
  private final ConflictView conflictView;
  private final boolean forward;

  GoToConflictAction(@NotNull ConflictView conflictView, boolean forward) {
    this.conflictView = conflictView;
    this.forward = forward;
  }

  @Override
  protected void execute() {
    conflictView.goToConflict(forward);
  }
}
