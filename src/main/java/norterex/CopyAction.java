/*
 * A menu item labelled "Copy" whose execute passes straight to the conflict view's copy; it keeps
 * no state beyond that view.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Edit > Copy in the conflict solver: copies the selected text of the focused pane to the clipboard.
 */
final class CopyAction extends ActionItem {

  @NotNull
  private final ConflictView view;

  CopyAction(@NotNull ConflictView view) {
    super("Copy");
    this.view = view;
  }

  @Override
  protected void execute() {
    view.copy();
  }
}
