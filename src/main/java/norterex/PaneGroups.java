/*
 * Static entry points: createRoot starts a layout, and findPane looks a pane up and fails loudly
 * instead of returning null.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Builds and searches pane layouts.
 */
public final class PaneGroups {

  private PaneGroups() {
  }

  /**
   * The outermost group of a layout; it stacks its children vertically.
   */
  @NotNull
  public static PaneGroup createRoot() {
    return new PaneGroup();
  }

  /**
   * The pane with the given id anywhere in the layout.
   *
   * @throws IllegalArgumentException if the layout has no such pane
   */
  @NotNull
  public static PaneGroup.Entry findPane(@NotNull String id, @NotNull PaneGroup layout) {
    // Searches depth-first through nested groups and stacks; with duplicate ids, the first match
    // in add order is returned.
    final PaneGroup.Entry entry = layout.findPane(id);
    if (entry == null) {
      throw new IllegalArgumentException("No pane '" + id + "' in the layout");
    }
    return entry;
  }
}
