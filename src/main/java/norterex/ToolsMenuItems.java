/*
 * Builds the tools menu's actions and answers lookups by key. Actions passed to add go into the
 * menu and, if they have a key, into a key map. find tries that map first and then the action
 * registry, and getAction turns a miss into an exception. initialize refreshes the added actions'
 * state, so it belongs after the adds and before the menu shows.
 */
package norterex;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.core.gui.MenuBuilder;

/**
 * The items of the application's tools menu, made each time the menu opens for the menu's state
 * and context: the menu mirrors the menu bar, so it holds the actions added here by their keys
 * and, for every other key, the action the main menu has registered for it.
 */
final class ToolsMenuItems extends MenuBuilder implements ActionMenu {
  @NotNull
  private final ActionRegistry registry;
  /**
   * Keeps add order, so initialize updates actions in the order they were added; a second action
   * under the same key replaces the first in this map.
   */
  private final Map<ActionKey, ActionItem> items = new LinkedHashMap<ActionKey, ActionItem>();

  /**
   * No member of the state or the context is read yet.
   */
  ToolsMenuItems(@NotNull MenuState state, @NotNull ContextType context, @NotNull ActionRegistry registry) {
    this.registry = registry;
  }

  @Override
  public void add(@NotNull ActionItem action) {
    super.add(action);
    // An action without a key is still passed to the builder but can never be found by find.
    if (action.getKey() != null) {
      items.put(action.getKey(), action);
    }
  }

  /**
   * Has the added actions ask their state again before the menu shows them.
   */
  public void initialize() {
    for (ActionItem item : items.values()) {
      item.update();
    }
  }

  /**
   * The actions of the menu's keys.
   */
  @NotNull
  public ActionMenu getItems() {
    // The builder itself serves as the ActionMenu, so lookups also see actions added after this
    // call.
    return this;
  }

  @Nullable
  @Override
  public ActionItem find(@NotNull ActionKey key) {
    final ActionItem item = items.get(key);
    if (item != null) {
      return item;
    }
    // Fallback for keys not added here: the registry is scanned in its own order and the first
    // action with an equal key wins. A locally added action under a key therefore always shadows
    // the registered one.
    for (ActionItem registered : registry.getItems()) {
      if (key.equals(registered.getKey())) {
        return registered;
      }
    }
    return null;
  }

  @NotNull
  @Override
  public ActionItem getAction(@NotNull ActionKey key) {
    final ActionItem item = find(key);
    if (item == null) {
      // The message names the key, so a caller that expects the action to exist fails at once
      // instead of going on with null.
      throw new IllegalArgumentException("No action for " + key);
    }
    return item;
  }
}
