/*
 * Action bound to one RepositoryModel and a fixed direction; executing it only passes that
 * direction to jumpToChange, true for forward.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Index editor action: moves to the next or the previous change between the index and the working
 * tree.
 */
final class JumpToChangeAction extends ActionItem {
  @NotNull
  private final RepositoryModel model;
  private final boolean forward;

  JumpToChangeAction(@NotNull RepositoryModel model, boolean forward) {
    this.model = model;
    this.forward = forward;
  }

  @Override
  protected void execute() {
    model.jumpToChange(forward);
  }
}
