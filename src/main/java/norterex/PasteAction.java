/*
 * A menu item labelled "Paste" through the ActionItem constructor; execute passes straight to the
 * ConflictView given at construction.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Edit > Paste in the conflict solver: pastes the clipboard's text into the view's editor.
 */
final class PasteAction extends ActionItem {

  @NotNull
  private final ConflictView view;

  PasteAction(@NotNull ConflictView view) {
    super("Paste");
    this.view = view;
  }

  @Override
  protected void execute() {
    view.paste();
  }
}
