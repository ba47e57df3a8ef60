/*
 * Starts from the container's earlier items and gathers the new scan's results in a map keyed by
 * FilePath that keeps insertion order. Lookups return only TrackedItem entries, from either the
 * new map or the earlier one. getItems exposes the result read-only.
 */
package norterex;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Collects the items that a scan of a container finds, keyed by path, beside the items the
 * container held before the scan, so that a visitor can carry the flags of an earlier item over.
 */
final class ItemSink
{
  /**
   * The map is kept as given, not copied, and is only read here.
   */
  private final Map<FilePath, NodeData> previous;
  private final Map<FilePath, NodeData> current = new LinkedHashMap<FilePath, NodeData>();

  /**
   * @param previous the container's items before the scan, keyed by path
   */
  ItemSink(@NotNull Map<FilePath, NodeData> previous)
  {
    this.previous = previous;
  }

  /**
   * Adds a file entry found by the scan.
   */
  public void add(@NotNull NodeData entry)
  {
    this.current.put(entry.getId(), entry);
  }

  /**
   * Stores a directory or module item, replacing what the scan stored under its path.
   */
  public void put(@NotNull TrackedItem item)
  {
    // Replacing an entry under an existing path keeps its original position in the order; only
    // remove followed by put moves it to the end.
    this.current.put(item.getId(), item);
  }

  /**
   * The tracked item under the path (a file entry of a submodule is none): found by this scan when
   * scanned is true, else held before the scan.
   */
  @Nullable
  public NodeData get(@NotNull FilePath path, boolean scanned)
  {
    final NodeData item = scanned ? this.current.get(path) : this.previous.get(path);
    return item instanceof TrackedItem ? item : null;
  }

  /**
   * Drops what this scan stored under the path.
   */
  public void remove(@NotNull FilePath path)
  {
    this.current.remove(path);
  }

  /**
   * The items of the scan, in the order they were found.
   */
  @NotNull
  public Collection<NodeData> getItems()
  {
    // This is a live view: later calls to add, put and remove show through it, but callers can't
    // change it.
    return Collections.unmodifiableCollection(this.current.values());
  }
}
