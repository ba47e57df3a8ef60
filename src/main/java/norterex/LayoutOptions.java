/*
 * An immutable holder of the spacing value and the color pool, both fixed at construction.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Settings of the commit graph layout: within how many rows below a node its parent still counts
 * as near, and the colors the lines take.
 */
public final class LayoutOptions {
  private final int spacing;
  @NotNull
  private final ColorPool colorPool;

  public LayoutOptions(int spacing, @NotNull ColorPool colorPool) {
    this.spacing = spacing;
    this.colorPool = colorPool;
  }

  public int getSpacing() {
    return spacing;
  }

  @NotNull
  public ColorPool getColorPool() {
    return colorPool;
  }
}
