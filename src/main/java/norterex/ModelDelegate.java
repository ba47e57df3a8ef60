/*
 * ActionItem that keeps one Ancestor and ties its enabled state, visibility and execution to that
 * model through three hooks for subclasses.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * An action bound to a selection model: it is enabled while {@link #include(Ancestor)} accepts the
 * model, shown while {@link #matchFiltered(Object)} does, and running it hands the model to
 * {@link #handle(Object)}. Subclasses that follow the
 * model's changes register themselves on it with {@link Ancestor#addListener(ActionItem)}.
 */
public abstract class ModelDelegate extends ActionItem {
  @NotNull
  private final Ancestor model;

  protected ModelDelegate(@NotNull Ancestor model) {
    this.model = model;
  }

  @NotNull
  public Ancestor getModel() {
    return model;
  }

  /** Whether the action can run on the model in its current state. */
  protected abstract boolean include(Ancestor model);

  /** Whether the action shows for the model in its current state; true unless overridden. */
  protected boolean matchFiltered(Object model) {
    return true;
  }

  /** Runs the action on the model. */
  protected abstract void handle(Object model);

  @Override
  protected boolean isEnabled() {
    // Short-circuits, so include is asked only when the base action is enabled.
    return super.isEnabled() && include(model);
  }

  @Override
  public boolean isVisible() {
    // Likewise, matchFiltered runs only while the base action is visible.
    return super.isVisible() && matchFiltered(model);
  }

  @Override
  protected void execute() {
    // Hands over the same model the action was built with, which never changes.
    handle(model);
  }
}
