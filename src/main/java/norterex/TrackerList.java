/*
 * Holds each tracked object once, in the order it was first added.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The models, views and status rows that a panel tracks, in the order they were added.
 */
public final class TrackerList {

  @NotNull private final List<Object> items = new ArrayList<>();

  /** Tracks the item; an item already tracked is not added twice. */
  public void add(@NotNull Object item) {
    // contains compares by equals and scans the whole list, so an equal but distinct object counts
    // as already tracked, and each add takes time in proportion to the list's size.
    if (!items.contains(item)) {
      items.add(item);
    }
  }
}
