/*
 * Keeps a window's action registry and bar helper together so that a subclass registers each tool
 * bar action in both with one call; every registered item can then be found by key and appears, in
 * registration order, among the helper's items.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Base of a window's tool bar actions: each action registered for a key is made to perform that key
 * in the window's action registry and is added to the helper that the tool bar and menus take
 * their items from.
 */
public abstract class ActionBarBase {
  @NotNull
  private final ActionRegistry registry;
  @NotNull
  private final ActionBarHelper helper;

  /**
   * resultHandler is the handle of the window's view; the subclass hands it to the actions that
   * report to that view.
   */
  protected ActionBarBase(@NotNull ActionRegistry registry, @NotNull ActionBarHelper helper, @NotNull ResultHandler resultHandler) {
    this.registry = registry;
    this.helper = helper;
  }

  /** Makes the item perform the key. */
  protected final void register(@NotNull ActionKey key, @NotNull ActionItem item) {
    // The helper files the item under item.getKey(), not under key, so a lookup by key in the
    // helper finds it only when the two match.
    registry.register(key, item);
    helper.add(item);
  }

  @NotNull
  public final ActionRegistry getRegistry() {
    return registry;
  }

  @NotNull
  public final ActionBarHelper getHelper() {
    return helper;
  }
}
