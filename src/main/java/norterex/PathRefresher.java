/*
 * Generic over the item type; paths arrive as a raw Collection, and only refreshQuietly declares
 * ProcessException.
 */
package norterex;

import java.util.Collection;

/**
 * Refreshes the given paths (PathState items) of an item: through the refresh queue, or at once
 * and without progress.
 */
public interface PathRefresher<T> {
  void refresh(T item, Collection paths);

  void refreshQuietly(T item, Collection paths) throws ProcessException;
}
