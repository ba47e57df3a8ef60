/*
 * Thread-safe store of named booleans that is written to and read from the preferences as a single
 * list of "key=value" strings. All methods lock the same instance, so reads, writes and the load
 * or save of the whole map never interleave.
 */
package norterex;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * The boolean choices that actions remember between runs (see {@link ActionCallback}), kept with
 * the user interface settings.
 */
public final class RecentSettings implements ActionCallback {

  /**
   * The preference key under which the whole list is stored.
   */
  private static final String KEY = "recentSettings";

  /**
   * LinkedHashMap keeps keys in first-insertion order, so saved lists keep a stable order; a later
   * setBoolean for the same key keeps its place.
   */
  private final Map<String, Boolean> values = new LinkedHashMap<String, Boolean>();

  @Override
  public synchronized boolean getBoolean(String key, boolean defaultValue) {
    Boolean value = values.get(key);
    // A key that was never set or saved gives the caller's default.
    return value != null ? value : defaultValue;
  }

  @Override
  public synchronized void setBoolean(String key, boolean value) {
    values.put(key, value);
  }

  /** Writes each choice as a "key=value" item. */
  public synchronized void writeSettings(@NotNull PreferenceWriter writer) throws PreferenceException {
    List<String> items = new ArrayList<String>();
    for (Map.Entry<String, Boolean> entry : values.entrySet()) {
      items.add(entry.getKey() + "=" + entry.getValue());
    }
    writer.writeList(KEY, items);
  }

  public synchronized void readSettings(@NotNull PreferenceReader reader) throws PreferenceException {
    // The stored list replaces everything in memory, and an absent list leaves the map empty.
    values.clear();
    for (Object item : reader.readList(KEY, new ArrayList<Object>())) {
      String text = String.valueOf(item);
      // The last '=' splits the item, so "a=b=true" gives key "a=b" and value true.
      int separator = text.lastIndexOf('=');
      // Items with no '=' or with an empty key are skipped; any value other than "true" (in any
      // case) reads as false.
      if (separator > 0) {
        values.put(text.substring(0, separator), Boolean.valueOf(text.substring(separator + 1)));
      }
    }
  }
}
