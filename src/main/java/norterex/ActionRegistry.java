/*
 * Keeps two ordered maps keyed by ActionKey: entries holding text and description, and the items
 * that perform them. register(key, item) copies the entry into the item only at that moment, so an
 * entry registered after its item never reaches that item.
 */
package norterex;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * The actions of a window: the menu text and description of each action key, onto which callers
 * chain accelerator and icon, and the action item that performs each key.
 */
public class ActionRegistry {
  /**
   * LinkedHashMap keeps a key's first position even when the key is registered again and its value
   * is replaced.
   */
  private final Map<ActionKey, ActionEntry> entries = new LinkedHashMap<ActionKey, ActionEntry>();
  private final Map<ActionKey, ActionItem> items = new LinkedHashMap<ActionKey, ActionItem>();

  /**
   * Registers the text and description of the key; registering a key again replaces its entry.
   */
  @NotNull
  public ActionEntry register(@NotNull ActionKey key, @NotNull String text, @NotNull String description) {
    final ActionEntry entry = new ActionEntry(key, text, description);
    entries.put(key, entry);
    return entry;
  }

  /**
   * Makes the item perform the key; the item's own key is set to it, and it takes the text,
   * description, accelerator and icon registered for the key, which the menus and tool bars show.
   */
  public void register(@NotNull ActionKey key, @NotNull ActionItem item) {
    // The key is set first, so listeners of KEYSTROKE and any later code see it before the entry
    // is applied.
    item.setKey(key);
    final ActionEntry entry = entries.get(key);
    // Without an entry, the item keeps whatever text it already had.
    if (entry != null) {
      entry.applyTo(item);
    }
    // Another item under the same key replaces this one in the map, but the earlier item still
    // carries the key.
    items.put(key, item);
  }

  /**
   * The item that performs the key.
   */
  @NotNull
  public ActionItem createItem(@NotNull ActionKey key) {
    final ActionItem item = items.get(key);
    if (item == null) {
      // A key with no item is treated as a programming error, not a null result.
      throw new IllegalStateException("No action registered for " + key);
    }
    return item;
  }

  /**
   * Makes the item perform the key, as {@link #register(ActionKey, ActionItem)} does, and gives it
   * back for a menu.
   */
  @NotNull
  public ActionItem createItem(@NotNull ActionItem item, @NotNull ActionKey key) {
    register(key, item);
    return item;
  }

  /**
   * The registered action items, in the order they were registered.
   */
  @NotNull
  public Collection<ActionItem> getItems() {
    // A read-only view, not a copy: later registrations show up in it.
    return Collections.unmodifiableCollection(items.values());
  }
}
