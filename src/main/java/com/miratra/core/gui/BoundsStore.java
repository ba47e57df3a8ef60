/*
 * Maps window ids to Bounds objects that callers change in place. write stores the sorted id list
 * under rootTag + ".keys" and each Bounds under rootTag + ".value." + id; read replaces the whole
 * map from the same keys.
 */
package com.miratra.core.gui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import norterex.PreferenceException;
import norterex.PreferenceReader;
import norterex.PreferenceWriter;
import org.jetbrains.annotations.NotNull;

/**
 * The remembered {@link Bounds} of the windows and dialogs, one per window id, loaded and saved as
 * one object of the UI settings.
 */
public final class BoundsStore {
  private final Map<String, Bounds> bounds = new HashMap<String, Bounds>();

  /** The bounds stored for id; empty bounds are created and kept on first use. */
  @NotNull
  public Bounds getBounds(@NotNull String id) {
    // Returns the stored instance, so setting its rectangle changes what write saves.
    Bounds result = bounds.get(id);
    if (result == null) {
      result = new Bounds();
      bounds.put(id, result);
    }
    return result;
  }

  public void write(@NotNull String rootTag, @NotNull PreferenceWriter writer) throws PreferenceException {
    final List<String> keys = new ArrayList<String>(bounds.keySet());
    // Sorted, so the same bounds always give the same output.
    Collections.sort(keys);
    writer.writeList(rootTag + ".keys", keys);
    for (String key : keys) {
      writer.writeObject(rootTag + ".value." + key, bounds.get(key));
    }
  }

  public void read(@NotNull String rootTag, @NotNull PreferenceReader reader) throws PreferenceException {
    final Set<String> keys = new HashSet<String>();
    reader.readCollection(rootTag + ".keys", keys);
    // Cleared only after the key list was read, so a failing readCollection leaves the old map in
    // place.
    bounds.clear();
    for (String key : keys) {
      final Bounds value = (Bounds) reader.readObject(rootTag + ".value." + key, null);
      // An id whose value is missing is skipped and gets empty bounds on its next getBounds.
      if (value != null) {
        bounds.put(key, value);
      }
    }
  }
}
