/*
 * Most-recently-used list with the newest value at index 0 and no duplicates. It is saved as a
 * list of strings under a caller-given key and loaded back the same way.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Most recently used strings, newest first, without repeats.
 */
public final class RecentStringList {

  private final List<String> values = new ArrayList<String>();

  /** Puts value first, dropping an earlier copy, and keeps at most maxCount values. */
  public void add(@NotNull String value, int maxCount) {
    // Removes the earlier equal copy, if any, so the value appears once; adding b to [a, b, c]
    // with maxCount 2 gives [b, a].
    values.remove(value);
    values.add(0, value);
    // With maxCount 0 or below, the list ends up empty.
    while (values.size() > maxCount) {
      values.remove(values.size() - 1);
    }
  }

  @NotNull
  public List<String> getValues() {
    // A read-only view that follows later changes to the list.
    return Collections.unmodifiableList(values);
  }

  public void save(@NotNull String key, @NotNull PreferenceWriter writer) throws PreferenceException {
    writer.writeList(key, values);
  }

  /** Replaces the values by those stored under key; an absent list leaves none. */
  public void load(@NotNull String key, @NotNull PreferenceReader reader) throws PreferenceException {
    values.clear();
    for (Object value : reader.readList(key, new ArrayList<Object>())) {
      // Null items are skipped; others are kept by their toString.
      if (value != null) {
        values.add(value.toString());
      }
    }
  }
}
