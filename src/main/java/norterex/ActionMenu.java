/*
 * ActionGroupMenu implements this: find gives null for a missing key, while getAction is meant for
 * keys that must exist, and there it throws IllegalArgumentException instead.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A menu of actions: its items in order, with separators between groups, and the action
 * registered for each key.
 */
public interface ActionMenu {
  void add(@NotNull ActionItem item);

  void addSeparator();

  /**
   * The action registered for the key, or null where the menu has none.
   */
  @Nullable
  ActionItem find(@NotNull ActionKey key);

  /**
   * The action registered for the key, which must exist.
   */
  @NotNull
  ActionItem getAction(@NotNull ActionKey key);
}
