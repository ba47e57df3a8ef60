/*
 * A multimap from item path to ranges: add appends under the object's lock, and getRanges returns
 * a snapshot taken under the same lock.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * The ranges a range scan found to need another scan (such as the contents of modules), keyed by
 * the item they belong to; each item keeps all of its ranges.
 */
public final class ScanUpdates {

  /**
   * LinkedHashMap keeps items in the order they were first added; each item's list keeps its
   * ranges in add order, duplicates included.
   */
  private final Map<FilePath, List<PathState>> updates = new LinkedHashMap<FilePath, List<PathState>>();

  public synchronized void add(@NotNull FilePath path, @NotNull PathState range) {
    updates.computeIfAbsent(path, item -> new ArrayList<PathState>()).add(range);
  }

  /** The ranges by the path of the item they belong to. */
  @NotNull
  public synchronized Map<FilePath, List<PathState>> getRanges() {
    // The map is copied, but the lists inside it are the live ones, so they still change when add
    // is called later.
    return Collections.unmodifiableMap(new LinkedHashMap<FilePath, List<PathState>>(updates));
  }
}
