/*
 * Keeps two insertion-ordered maps under the same normalized keys, one for the first-seen spelling
 * and one for the current entry. Since nothing is removed, both always hold the same keys. Only
 * FilePath keys are normalized, and other keys compare as themselves.
 */
package norterex;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Entries of a directory listing or index keyed by path, where paths that name the same file
 * under the file system's case sensitivity are the same key. The path an entry was first put
 * under is kept as its key; entries keep the order they were put in.
 */
final class EntryMap {
  @NotNull
  private final CaseSensitivity caseSensitivity;
  /** normalized key to the key as it was put */
  private final Map<Object, Object> keys = new LinkedHashMap<>();
  /** normalized key to the entry */
  private final Map<Object, Object> entries = new LinkedHashMap<>();

  EntryMap(@NotNull CaseSensitivity caseSensitivity) {
    this.caseSensitivity = caseSensitivity;
  }

  private Object normalize(Object path) {
    return path instanceof FilePath ? caseSensitivity.normalize((FilePath) path) : path;
  }

  /**
   * The entry put under the path, typed as the caller reads it, or null.
   */
  @SuppressWarnings("unchecked")
  @Nullable
  public <V> V get(Object path) {
    // The cast is unchecked, so a wrong type fails only where the caller uses the value.
    return (V) entries.get(normalize(path));
  }

  public void put(Object path, Object entry) {
    final Object key = normalize(path);
    // For example, on a case-insensitive file system, putting "A.txt" then "a.txt" keeps the key
    // "A.txt" but stores the second entry.
    if (!keys.containsKey(key)) {
      keys.put(key, path);
    }
    entries.put(key, entry);
  }

  public boolean containsKey(Object path) {
    return entries.containsKey(normalize(path));
  }

  public boolean isEmpty() {
    return entries.isEmpty();
  }

  /**
   * The paths as they were first put.
   */
  @NotNull
  public Collection keys() {
    // This is a live read-only view, so later puts show in it.
    return Collections.unmodifiableCollection(keys.values());
  }

  /**
   * The paths as they were first put, for a map keyed by file paths.
   */
  @SuppressWarnings("unchecked")
  @NotNull
  public Set<FilePath> keySet() {
    // Unlike keys, this is a copy taken now, so later puts do not show in it. The cast is not
    // checked, so any key of another type stays in the set as it is.
    return Collections.unmodifiableSet(new LinkedHashSet(keys.values()));
  }

  @NotNull
  public Set<FilePath> getPaths() {
    return keySet();
  }

  @NotNull
  public Collection values() {
    return Collections.unmodifiableCollection(entries.values());
  }
}
