/*
 * One instance serves one direction: toWorkingTree is fixed when the action is built and handed to
 * the model, which does the move.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Index editor action: moves the change at the caret from the index to the working tree, or from
 * the working tree to the index; nothing while the editor is read-only.
 */
final class MoveChangeAction extends ActionItem {
  @NotNull
  private final RepositoryModel model;
  private final boolean toWorkingTree;

  MoveChangeAction(@NotNull RepositoryModel model, boolean toWorkingTree) {
    this.model = model;
    this.toWorkingTree = toWorkingTree;
  }

  @Override
  protected void execute() {
    // Checked again here, so running while read-only does nothing even if the action was enabled
    // earlier.
    if (!model.isReadOnly()) {
      model.moveChange(toWorkingTree);
    }
  }

  @Override
  protected boolean isEnabled() {
    return !model.isReadOnly();
  }
}
