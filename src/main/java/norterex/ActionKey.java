/*
 * Interns action keys in a static concurrent map, so each id string has exactly one key instance
 * for the life of the process.
 */
package norterex;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.jetbrains.annotations.NotNull;

/**
 * Identifier of a user action. A key is identified by its string: the same string always gives the
 * same key, whether it is made with {@link #of} or {@link #create}.
 */
public final class ActionKey {

  private static final ConcurrentMap<String, ActionKey> KEYS = new ConcurrentHashMap<>();

  @NotNull
  private final String id;

  private ActionKey(@NotNull String id) {
    this.id = id;
  }

  @NotNull
  public static ActionKey of(@NotNull String id) {
    // computeIfAbsent creates at most one key per id even when callers race; keys are never
    // removed from the map.
    return KEYS.computeIfAbsent(id, ActionKey::new);
  }

  @NotNull
  public static ActionKey create(@NotNull String id) {
    return of(id);
  }

  @Override
  public boolean equals(Object o) {
    // Equality and the hash both follow the id, which matches the interning, so keys work as map
    // keys by either identity or equality.
    return o instanceof ActionKey && id.equals(((ActionKey)o).id);
  }

  @Override
  public int hashCode() {
    return id.hashCode();
  }

  @Override
  public String toString() {
    return id;
  }
}
