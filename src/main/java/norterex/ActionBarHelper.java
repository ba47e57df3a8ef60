/*
 * Keeps a window's tool bar actions in two views: a map from key to item for lookup, and an
 * ordered item list, with null marking separators, for layout. Adding under a key already held
 * swaps the item in place in both, so the order follows the first add of each key.
 */
package norterex;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The actions a tool bar shows, by key, in the order they were added, with separators between
 * groups; tool bars and menus take their items from it.
 */
public final class ActionBarHelper implements ActionMenu {
  private final Map<ActionKey, ActionItem> actions = new LinkedHashMap<ActionKey, ActionItem>();
  /** The items in order; null stands for a separator. */
  private final List<ActionItem> items = new ArrayList<ActionItem>();

  /** Adds the item under its own key; an item added again under a key replaces the one before. */
  @Override
  public void add(@NotNull ActionItem item) {
    final ActionKey key = item.getKey();
    Preconditions.check(key != null);
    // Example: adding A under k1, then B under k2, then A2 under k1 leaves the list as A2, B,
    // since A2 takes A's slot rather than going to the end.
    final ActionItem previous = actions.put(key, item);
    if (previous != null) {
      items.set(items.indexOf(previous), item);
    }
    else {
      items.add(item);
    }
  }

  /**
   * The actions, in the order they were added.
   */
  @NotNull
  public List<ActionItem> getActions() {
    // A copy of the map values, so separators never appear and callers can change the list without
    // touching the helper.
    return new ArrayList<ActionItem>(actions.values());
  }

  @Override
  public void addSeparator() {
    items.add(null);
  }

  @Nullable
  @Override
  public ActionItem find(@NotNull ActionKey key) {
    return actions.get(key);
  }

  @NotNull
  @Override
  public ActionItem getAction(@NotNull ActionKey key) {
    final ActionItem item = actions.get(key);
    if (item == null) {
      throw new IllegalStateException("No action for " + key);
    }
    return item;
  }
}
