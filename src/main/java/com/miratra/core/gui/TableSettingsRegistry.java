/*
 * Maps string ids to TableColumnSettings and creates an empty entry on the first lookup of an id.
 * It saves or restores the whole map under a root tag: a key list at rootTag + ".keys" and one
 * object per key at rootTag + ".value." + key.
 */
package com.miratra.core.gui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

import norterex.Persistable;
import norterex.PreferenceException;
import norterex.PreferenceReader;
import norterex.PreferenceWriter;

/**
 * Looks up table settings identified by a given id and loads/saves multiple settings as one object.
 *
 */
public final class TableSettingsRegistry implements SettingsStore {

  private final Map settings = new HashMap<String, Object>();

  @Override
  public TableColumnSettings getTableSettings(@NotNull String id) {
    // Never returns null: an unknown id gets a new empty settings object that is stored, so later
    // changes to it are kept and written.
    TableColumnSettings result = (TableColumnSettings) settings.get(id);
    if (result == null) {
      result = new TableColumnSettings();
      settings.put(id, result);
    }
    return result;
  }

  public void write(@NotNull String rootTag, @NotNull PreferenceWriter writer) throws PreferenceException {
    final List keys = new ArrayList<String>(settings.keySet());
    // Sorting fixes the written order, e.g. keys "b" and "a" are always written as a then b,
    // whatever the HashMap order.
    Collections.sort(keys);
    writer.writeList(rootTag + ".keys", keys);
    for (Iterator iterator = keys.iterator(); iterator.hasNext(); ) {
      final String key = (String) iterator.next();
      writer.writeObject(rootTag + ".value." + key, (Persistable) settings.get(key));
    }
  }

  public void read(@NotNull String rootTag, @NotNull PreferenceReader reader) throws PreferenceException {
    final Set keys = new HashSet<String>();
    reader.readCollection(rootTag + ".keys", keys);
    // The map is cleared only after the key list was read, so a failure there leaves the old
    // entries; keys whose object reads back as null are then dropped.
    settings.clear();
    for (Iterator iterator = keys.iterator(); iterator.hasNext(); ) {
      final String key = (String) iterator.next();
      final TableColumnSettings columnSettings = (TableColumnSettings) reader.readObject(rootTag + ".value." + key, null);
      if (columnSettings != null) {
        settings.put(key, columnSettings);
      }
    }
  }

}
