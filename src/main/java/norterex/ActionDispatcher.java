package norterex;

import java.util.List;
import java.util.Map;

import com.miratra.core.gui.Accelerator;
import org.jetbrains.annotations.NotNull;

/**
 * Hands the keyboard bindings of the accelerator settings to the actions of the open repository
 * windows: a registered action gets the accelerator bound to its key, or none.
 */
public final class ActionDispatcher {
  @NotNull
  private final Map<ActionKey, Accelerator> bindings;
  @NotNull
  private final List repositories;

  public ActionDispatcher(@NotNull Map<ActionKey, Accelerator> bindings, @NotNull List repositories) {
    this.bindings = bindings;
    this.repositories = repositories;
  }

  /**
   * Registering again after the settings changed applies the changed accelerator.
   */
  public void register(@NotNull ActionItem action) {
    final ActionKey key = action.getKey();
    if (key != null) {
      action.setAccelerator(bindings.get(key));
    }
  }
}
