/*
 * Keeps three per-field tables: registered defaults, the set of fields whose choice persists, and
 * the user's explicit choices. isEnabled and getRefs read from all of them, with a choice taking
 * priority over the default. Only write and read touch the settings document, and write saves only
 * remembered fields, so after a restart a field that is not remembered shows its default again.
 */
package norterex;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Which fields of a commit the log's text filter searches in (author, message, file, ...). Each
 * field is registered with whether it is searched by default and whether the user's choice for it
 * is remembered: choices of cheap fields are kept in the settings document and win over the
 * defaults, while an expensive field falls back to its default on the next start.
 */
public final class FilterSettings implements Persistable {
  /**
   * Insertion order is kept on purpose, because getRefs lists the fields in the order they were
   * registered.
   */
  private final Map<String, Boolean> defaults = new LinkedHashMap<String, Boolean>();
  private final Set<String> rememberedFields = new HashSet<String>();
  /**
   * An explicit choice overrides the default and stays in place even after the field is registered
   * again.
   */
  private final Map<String, Boolean> choices = new LinkedHashMap<String, Boolean>();

  public FilterSettings() {
  }

  public static Settings describe() {
    SettingsBuilder builder = new SettingsBuilder();
    // The settings document finds this object under the key FilterConfiguration and creates it
    // with the no-argument constructor before calling read.
    builder.register("FilterConfiguration", FilterSettings.class, FilterSettings::new);
    return builder;
  }

  /**
   * Makes a field known; a choice the user already made for it stays.
   */
  public void register(@NotNull String field, boolean enabledByDefault, boolean remembered) {
    // Registering the same field a second time replaces only its default and its remembered flag.
    defaults.put(field, enabledByDefault);
    if (remembered) {
      rememberedFields.add(field);
    } else {
      rememberedFields.remove(field);
    }
  }

  public boolean isEnabled(@NotNull String field) {
    final Boolean choice = choices.get(field);
    if (choice != null) {
      return choice;
    }
    final Boolean enabled = defaults.get(field);
    // A field that was never registered and has no choice counts as off.
    return enabled != null && enabled;
  }

  public void setEnabled(@NotNull String field, boolean enabled) {
    choices.put(field, enabled);
  }

  /**
   * The searched fields, comma-separated in the order they were registered, so that a change of
   * them can be seen by comparing two results. Example: "author,message,id".
   */
  @NotNull
  public String getRefs() {
    final StringBuilder refs = new StringBuilder();
    for (String field : defaults.keySet()) {
      // Example: author and message are on by default, file is off, and the user turned file on,
      // so the result is "author,message,file".
      if (isEnabled(field)) {
        if (refs.length() > 0) {
          refs.append(',');
        }
        refs.append(field);
      }
    }
    return refs.toString();
  }

  @Override
  public void write(@NotNull PreferenceWriter writer) throws PreferenceException {
    final List<String> enabled = new ArrayList<String>();
    final List<String> disabled = new ArrayList<String>();
    for (Map.Entry<String, Boolean> entry : choices.entrySet()) {
      // A choice for a field that is not remembered is kept in memory but never written.
      if (!rememberedFields.contains(entry.getKey())) {
        continue;
      }
      (entry.getValue() ? enabled : disabled).add(entry.getKey());
    }
    writer.writeList("enabled", enabled);
    writer.writeList("disabled", disabled);
  }

  @Override
  public void read(@NotNull PreferenceReader reader) throws PreferenceException {
    // read replaces every choice, including those for fields that are not remembered.
    choices.clear();
    for (Object field : reader.readList("enabled", new ArrayList<Object>())) {
      choices.put(String.valueOf(field), Boolean.TRUE);
    }
    // The disabled list is read after the enabled one, so a field that appears in both ends up
    // off.
    for (Object field : reader.readList("disabled", new ArrayList<Object>())) {
      choices.put(String.valueOf(field), Boolean.FALSE);
    }
  }
}
