/*
 * Subclasses supply two tests and an action. update turns the tests into the enabled state, and
 * execute passes the bound model to onItemSelected.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Base of the actions bound to a selection model. The model tells the action when it changes (each
 * action registers itself with it); the action then enables itself when it applies to the model,
 * and running it acts on the model.
 */
public abstract class RevFilterBase extends ActionItem {
  @NotNull
  private final Ancestor model;

  protected RevFilterBase(@NotNull Ancestor model) {
    this.model = model;
  }

  /**
   * The model the action is bound to.
   */
  @NotNull
  protected final Ancestor getAncestor() {
    return model;
  }

  /**
   * Whether the action applies to the model in its current state.
   */
  protected abstract boolean matchFiltered(@NotNull Ancestor model);

  /**
   * Whether the action, once it applies, may run on the given model; subclasses narrow it to their
   * model's type.
   */
  protected abstract boolean matchBridge(Object model);

  /**
   * Acts on the model.
   */
  protected abstract void onItemSelected(Object model);

  /**
   * Whether the action stays enabled whatever the model holds.
   */
  protected boolean isAlwaysEnabled() {
    return false;
  }

  @Override
  public void update() {
    // Because && binds tighter than ||, matchBridge is asked only when the action is not always
    // enabled and matchFiltered holds. Example: false, true, false gives disabled.
    setEnabled(isAlwaysEnabled() || matchFiltered(model) && matchBridge(model));
    // The superclass update runs after setEnabled, so it sees the new state.
    super.update();
  }

  @Override
  protected void execute() {
    onItemSelected(model);
  }
}
