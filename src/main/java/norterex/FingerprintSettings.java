/*
 * Writes the ids and their fingerprints under keys derived from one name, and reads them back into
 * a map supplied by the caller.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Stores a map of host ids to their fingerprints in the settings: the sorted ids as a list under
 * the given name, and each fingerprint under the name, a dot and its id.
 */
public final class FingerprintSettings {
  private FingerprintSettings() {
  }

  public static void write(@NotNull Map<String, String> fingerprints, @NotNull PreferenceWriter writer, @NotNull String name) throws PreferenceException {
    // Sorting keeps the written order the same from one save to the next; for example, {b:y, a:x}
    // under "hosts" is written as the list [a, b], then hosts.a=x and hosts.b=y.
    final List<String> ids = (List<String>) CollectionSorter.sorted(fingerprints.keySet());
    writer.writeList(name, ids);
    for (String id : ids) {
      writer.writeString(name + "." + id, fingerprints.get(id));
    }
  }

  /**
   * Adds the stored fingerprints to the map; an id stored without a fingerprint is left out.
   */
  public static void read(@NotNull Map<String, String> fingerprints, @NotNull PreferenceReader reader, @NotNull String name) throws PreferenceException {
    final List<String> ids = new ArrayList<String>();
    // The reader fills the ids list that it is given.
    reader.readList(name, ids);
    for (String id : ids) {
      final String fingerprint = reader.readString(name + "." + id, null);
      if (fingerprint != null) {
        // Entries are added to whatever is already in the map, and any existing fingerprint for
        // the same id is replaced.
        fingerprints.put(id, fingerprint);
      }
    }
  }
}
