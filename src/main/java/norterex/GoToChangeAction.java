/*
 * Wraps one navigation step of a conflict view as an action; each instance is fixed to one
 * direction, and executing it asks the view to move to the adjacent change.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Conflict solver action: moves to the next or the previous change between the left and the right
 * version.
 */
final class GoToChangeAction extends ActionItem {
  @NotNull
  private final ConflictView conflictView;
  private final boolean forward;

  GoToChangeAction(@NotNull ConflictView conflictView, boolean forward) {
    this.conflictView = conflictView;
    this.forward = forward;
  }

  @Override
  protected void execute() {
    conflictView.goToChange(forward);
  }
}
