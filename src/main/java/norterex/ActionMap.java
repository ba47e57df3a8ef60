/*
 * Builds and stores ActionEntry objects by key; register returns the new entry, so the caller can
 * chain further settings onto it.
 */
package norterex;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The command table of a window: the menu text, description, accelerator and icon of each action
 * key, in the order they were registered. Registering a key again replaces its entry.
 */
public final class ActionMap {
  private final Map<ActionKey, ActionEntry> entries = new LinkedHashMap<>();

  @NotNull
  public ActionEntry register(@NotNull ActionKey key, @NotNull String text, @NotNull String description) {
    final ActionEntry entry = new ActionEntry(key, text, description);
    // A repeated key replaces the entry, but LinkedHashMap keeps insertion order, so the key keeps
    // its first position.
    entries.put(key, entry);
    return entry;
  }

  /**
   * The entry registered for the key; null where none is.
   */
  @Nullable
  public ActionEntry find(@NotNull ActionKey key) {
    return entries.get(key);
  }
}
