/*
 * Keeps two views of the same actions: a key map for lookups and an ordered entry list for
 * display, where null marks a separator. Lookups climb the parent chain until some group has the
 * key; listing never looks at the parent.
 */
package norterex;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A group of actions by their keys, in the order they were added, with separators between groups.
 * A group made on a parent group finds the parent's actions too, so a menu or tool bar group
 * reaches every registered action.
 */
public final class ActionGroupMenu implements ActionMenu {

  @Nullable
  private final ActionGroupMenu parent;
  /**
   * Used for lookup only; the display order comes from entries, not from this map.
   */
  private final Map<ActionKey, ActionItem> actions = new LinkedHashMap<>();
  // The actions in order; null stands for a separator.
  private final List<ActionItem> entries = new ArrayList<>();

  public ActionGroupMenu() {
    this(null);
  }

  public ActionGroupMenu(@Nullable ActionGroupMenu parent) {
    this.parent = parent;
  }

  /**
   * Adds the action under its key; an action added later under the same key replaces it.
   */
  @Override
  public void add(@NotNull ActionItem action) {
    // A replaced action is removed and the new one appended, so it moves to the end: adding A and
    // then B, then A2 under A's key, gives B, A2. Separators stay where they were.
    final ActionItem old = actions.put(action.getKey(), action);
    if (old != null) {
      entries.remove(old);
    }
    entries.add(action);
  }

  @Override
  public void addSeparator() {
    entries.add(null);
  }

  /**
   * The action of the key in this group, else in the parent group, else null.
   */
  @Nullable
  @Override
  public ActionItem find(@NotNull ActionKey key) {
    final ActionItem action = actions.get(key);
    // Recursion ends at a group without a parent; a key held by both a child and its parent
    // resolves to the child's action.
    if (action == null && parent != null) {
      return parent.find(key);
    }
    return action;
  }

  @NotNull
  @Override
  public ActionItem getAction(@NotNull ActionKey key) {
    final ActionItem action = find(key);
    // Unlike find, a key missing from the whole parent chain is an error here, not a null.
    if (action == null) {
      throw new IllegalArgumentException("No action for " + key);
    }
    return action;
  }

  /**
   * The actions of this group, not of its parent, in the order they were added, without the
   * separators.
   */
  @NotNull
  public List<ActionItem> getItems() {
    final List<ActionItem> items = new ArrayList<>();
    for (ActionItem entry : entries) {
      if (entry != null) {
        items.add(entry);
      }
    }
    return items;
  }

  @NotNull
  public Set<ActionKey> getKeys() {
    // The map's live key set for this group only: it changes with later adds and never includes
    // the parent's keys.
    return actions.keySet();
  }
}
