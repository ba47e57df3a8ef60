/*
 * Keeps per-window dialog sizes in memory and persists them as one preference list: write flattens
 * every section's sizes into tab-separated strings, and read parses them back and fills the
 * sections through getSection. Every method synchronizes on the instance, so sections may be
 * requested from one thread while sizes are read or written on another. The TreeMap keeps the
 * sections in name order, so the list is always written in the same order.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.eclipse.swt.graphics.Point;
import org.jetbrains.annotations.NotNull;

import com.miratra.core.gui.WindowSettings;

/**
 * The stored dialog sizes, in sections: each section keeps the sizes of the dialogs that one
 * window opens, by the dialogs' keys. Every size is stored as one list item of section, key, width
 * and height.
 */
public final class DialogSettings implements Persistable {
  private static final String SIZES = "sizes";
  /**
   * A section or dialog key that holds a tab would split into more than four parts and be skipped
   * on read.
   */
  private static final String SEPARATOR = "\t";

  private final Map<String, WindowSettings> sections = new TreeMap<>();

  /**
   * The sizes of the section with the given name, empty at first.
   */
  @NotNull
  public synchronized WindowSettings getSection(@NotNull String name) {
    // Creates and keeps an empty section on first request, so later calls return the same
    // instance.
    return sections.computeIfAbsent(name, k -> new WindowSettings());
  }

  @Override
  public synchronized void write(@NotNull PreferenceWriter writer) throws PreferenceException {
    final List<String> items = new ArrayList<>();
    for (Map.Entry<String, WindowSettings> section : sections.entrySet()) {
      for (Map.Entry<String, Point> size : section.getValue().getSizes().entrySet()) {
        // Example: section main, key commit and size 600 by 400 give the item
        // "main\tcommit\t600\t400".
        items.add(section.getKey() + SEPARATOR + size.getKey() + SEPARATOR + size.getValue().x + SEPARATOR + size.getValue().y);
      }
    }
    writer.writeList(SIZES, items);
  }

  @Override
  public synchronized void read(@NotNull PreferenceReader reader) throws PreferenceException {
    // Items are turned into strings with String.valueOf, so an item that is not a string is parsed
    // by its text.
    for (Object item : reader.readList(SIZES, new ArrayList<>())) {
      final String[] parts = String.valueOf(item).split(SEPARATOR);
      if (parts.length != 4) {
        continue;
      }
      try {
        // Each valid item goes to its section's getSize with the parsed width and height; the
        // section is created if it is new.
        getSection(parts[0]).getSize(parts[1], Integer.parseInt(parts[2]), Integer.parseInt(parts[3]));
      }
      catch (NumberFormatException ignored) {
        // A damaged entry is dropped; the dialog opens at its default size.
      }
    }
  }
}
