package norterex;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import com.miratra.core.gui.Accelerator;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Hands the keyboard bindings of the accelerator settings to the actions of the open repository
 * windows: a registered action gets the accelerator bound to its key, or keeps its own where the
 * settings bind none.
 */
public final class ActionDispatcher {
  @NotNull
  private final Map<ActionKey, Accelerator> bindings;
  @NotNull
  private final List repositories;
  /** The accelerators that the actions had of their own before a binding replaced them. */
  private final Map<ActionItem, Accelerator> ownAccelerators = new WeakHashMap<ActionItem, Accelerator>();

  public ActionDispatcher(@NotNull Map<ActionKey, Accelerator> bindings, @NotNull List repositories) {
    this.bindings = bindings;
    this.repositories = repositories;
  }

  /**
   * The accelerator bound to the key; null for none.
   */
  @Nullable
  public Accelerator getAccelerator(@NotNull ActionKey key) {
    return bindings.get(key);
  }

  /**
   * Binds the accelerator to the key in the settings, or drops the binding for null; actions get it
   * when they are registered again.
   */
  public void setAccelerator(@NotNull ActionKey key, @Nullable Accelerator accelerator) {
    if (accelerator == null) {
      bindings.remove(key);
    } else {
      bindings.put(key, accelerator);
    }
  }

  /**
   * Registering again after the settings changed applies the changed accelerator; a dropped binding
   * gives the action its own accelerator back.
   */
  public void register(@NotNull ActionItem action) {
    final ActionKey key = action.getKey();
    if (key != null && bindings.containsKey(key)) {
      if (!ownAccelerators.containsKey(action)) {
        ownAccelerators.put(action, action.getAccelerator());
      }
      action.setAccelerator(bindings.get(key));
    } else if (ownAccelerators.containsKey(action)) {
      action.setAccelerator(ownAccelerators.remove(action));
    }
  }
}
