/*
 * Holds one layout mode, fixed at construction and only read afterwards, so settings handed from
 * one panel to the next cannot change in between.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * What a diff panel hands on to the next panel of its kind: which of its panes it shows, and
 * where. A panel made without settings starts with all panes side by side.
 */
public final class DiffPanelSettings {
  @NotNull
  private final LayoutMode layoutMode;

  public DiffPanelSettings(@NotNull LayoutMode layoutMode) {
    this.layoutMode = layoutMode;
  }

  @NotNull
  public LayoutMode getLayoutMode() {
    return layoutMode;
  }
}
