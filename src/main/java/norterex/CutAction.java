/*
 * Menu action labelled "Cut" that hands every execution straight to its ConflictView, which does
 * the actual cutting.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Edit > Cut in the conflict solver: cuts the selected text of the merged result to the clipboard.
 */
final class CutAction extends ActionItem {

  @NotNull
  private final ConflictView view;

  CutAction(@NotNull ConflictView view) {
    super("Cut");
    this.view = view;
  }

  @Override
  protected void execute() {
    view.cut();
  }
}
