/*
 * Menu action labelled "Select All" whose execute calls selectAll on the ConflictView given at
 * construction.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Edit > Select All in the conflict solver: selects the whole text of the focused pane.
 */
final class SelectAllAction extends ActionItem {

  @NotNull
  private final ConflictView view;

  SelectAllAction(@NotNull ConflictView view) {
    super("Select All");
    this.view = view;
  }

  @Override
  protected void execute() {
    view.selectAll();
  }
}
