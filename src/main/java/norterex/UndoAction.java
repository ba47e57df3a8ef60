/*
 * Menu action labelled Undo that, when executed, calls undo on the ConflictView given at
 * construction.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Edit > Undo in the conflict solver: takes back the last edit of the merged result.
 */
final class UndoAction extends ActionItem {

  @NotNull
  private final ConflictView view;

  UndoAction(@NotNull ConflictView view) {
    super("Undo");
    this.view = view;
  }

  @Override
  protected void execute() {
    view.undo();
  }
}
