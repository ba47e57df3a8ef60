/*
 * Action item labelled "Redo" whose execute calls redo on its ConflictView.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Edit > Redo in the conflict solver: makes the last undone edit of the merged result again.
 */
final class RedoAction extends ActionItem {

  @NotNull
  private final ConflictView view;

  RedoAction(@NotNull ConflictView view) {
    // The label is passed as a fixed string.
    super("Redo");
    this.view = view;
  }

  @Override
  protected void execute() {
    view.redo();
  }
}
