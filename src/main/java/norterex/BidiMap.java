/*
 * Keeps two hash maps, key to value and value to key, and every change updates both so they always
 * hold the same pairs.
 */
package norterex;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A map that is one to one both ways: each key has one value and each value one key, so that it
 * can be looked up and removed by either.
 */
public final class BidiMap<K, V> {
  private final Map<K, V> values = new HashMap<K, V>();
  private final Map<V, K> keys = new HashMap<V, K>();

  /**
   * Maps the key to the value, dropping what either was mapped to before.
   */
  public void put(@NotNull K key, @NotNull V value) {
    // Both old links are broken before the new pair goes in: with a→1 and b→2, put(a, 2) removes
    // a→1 and then b→2, leaving only a→2.
    final V oldValue = values.remove(key);
    if (oldValue != null) {
      keys.remove(oldValue);
    }
    final K oldKey = keys.remove(value);
    if (oldKey != null) {
      values.remove(oldKey);
    }
    values.put(key, value);
    keys.put(value, key);
  }

  @Nullable
  public V get(@NotNull K key) {
    return values.get(key);
  }

  @Nullable
  public K getKeyFor(@NotNull V value) {
    return keys.get(value);
  }

  public boolean containsKey(@NotNull K key) {
    return values.containsKey(key);
  }

  public boolean containsValue(@NotNull V value) {
    return keys.containsKey(value);
  }

  /**
   * Removes the value and returns the key it was mapped from; null when it was not in the map.
   */
  @Nullable
  public K removeValue(@NotNull V value) {
    // keys never holds null, so a null result means the value was absent.
    final K key = keys.remove(value);
    if (key != null) {
      values.remove(key);
    }
    return key;
  }

  @NotNull
  public Set<K> keySet() {
    // A read-only view, so it shows later puts and removals.
    return Collections.unmodifiableSet(values.keySet());
  }

  public void clear() {
    values.clear();
    keys.clear();
  }
}
