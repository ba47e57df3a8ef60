/*
 * Immutable set of display flags and colors for one item, all fixed in the constructor and exposed
 * as public final fields.
 */
package norterex;

import org.eclipse.swt.graphics.Color;

public class ItemStyle {

  public final boolean visible;
  public final boolean enabled;
  public final boolean selected;
  public final GraphColors highlight;
  public final Color color;

  public ItemStyle(
    boolean visible,
    boolean enabled,
    boolean selected,
    Color color,
    GraphColors highlight
  ) {
    this.visible = visible;
    this.enabled = enabled;
    this.selected = selected;
    this.highlight = highlight;
    this.color = color;
  }

  /**
   * True only when both flags hold; being final, subclasses cannot redefine it.
   */
  public final boolean isVisibleAndEnabled() {
    return visible && enabled;
  }

}
