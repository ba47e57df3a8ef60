package norterex;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * The table of the program's commands: each command of the menu bar is registered here once, with
 * its menu text and description, in the order the menus add them.
 */
public final class CommandTable {
  private final Map<ActionKey, ActionEntry> entries = new LinkedHashMap<ActionKey, ActionEntry>();
  private final Map<ActionKey, ActionItem> items = new LinkedHashMap<ActionKey, ActionItem>();

  /**
   * Registers the command of key and returns its entry, onto which the caller chains the
   * accelerator and icon.
   */
  @NotNull
  public ActionEntry register(@NotNull ActionKey key, @NotNull String text, @NotNull String description) {
    final ActionEntry entry = new ActionEntry(key, text, description);
    entries.put(key, entry);
    return entry;
  }

  /**
   * Makes the item perform the command of key; the item's own key is set to it, so the keyboard
   * bindings reach it.
   */
  public void register(@NotNull ActionItem item, @NotNull ActionKey key) {
    item.setKey(key);
    items.put(key, item);
  }

  /**
   * The registered action items, in the order they were registered.
   */
  @NotNull
  public Collection<ActionItem> getItems() {
    return Collections.unmodifiableCollection(items.values());
  }
}
