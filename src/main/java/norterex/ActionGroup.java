/*
 * Subclasses register actions through register, which binds each key in the registry and appends
 * the action to the group's menu. This class hands the actions to the dispatcher only in reset.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The actions of one window: each registered action is bound to its key in the key mapping and
 * added to the window's action context; the dispatcher holds the keyboard bindings that run them.
 */
public abstract class ActionGroup {
  @NotNull
  protected final ActionRegistry keyMapping;
  @NotNull
  private final ActionGroupMenu context;
  @NotNull
  private final ActionDispatcher preferences;

  protected ActionGroup(@NotNull ActionRegistry keyMapping, @NotNull ActionGroupMenu context, @NotNull ActionDispatcher preferences) {
    this.keyMapping = keyMapping;
    this.context = context;
    this.preferences = preferences;
  }

  /**
   * The registry call sets the action's key, so it must come first: the menu's add files the
   * action under getKey(), which would otherwise be null or stale.
   */
  protected final void register(@NotNull ActionKey key, @NotNull ActionItem action) {
    keyMapping.register(key, action);
    context.add(action);
  }

  @NotNull
  public final ActionGroupMenu getContext() {
    return context;
  }

  /**
   * Hands every action of the group to the dispatcher again, so changed accelerator settings take
   * effect.
   */
  public void reset() {
    // Only this group's own items are handed over again; actions reached through a parent group
    // are not.
    for (ActionItem action : context.getItems()) {
      preferences.register(action);
    }
  }

  /**
   * The dispatcher whose keyboard bindings the accelerator settings load and save.
   */
  @NotNull
  public final ActionDispatcher getPreferences() {
    return preferences;
  }
}
