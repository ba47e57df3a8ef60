/*
 * A radio item tied to one layout mode: it reads as selected while the model's mode equals its
 * own, and running it sets that mode on the model.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * One of the index editor's layout choices: a radio item that switches the editor to its layout
 * mode and is selected while that mode is shown.
 */
final class LayoutAction extends ActionItem {
  private final LayoutMode mode;
  private final RepositoryModel model;

  LayoutAction(@NotNull LayoutMode mode, @NotNull RepositoryModel model) {
    this.mode = mode;
    this.model = model;
    setRadio(true);
  }

  @Override
  public boolean isSelected() {
    return model.getLayoutMode() == mode;
  }

  @Override
  protected void execute() {
    model.setLayoutMode(mode);
    // Called after the mode is set, so the item reflects the new mode.
    update();
  }
}
