/*
 * Immutable ItemStyle extended with a row index, tree depth, expanded flag and NodeStyle payload;
 * the visible, enabled, selected and color values pass unchanged to the superclass constructor.
 */
package norterex;

import org.eclipse.swt.graphics.Color;

public final class IndexedItemStyle extends ItemStyle {

  public final NodeStyle data;

  public final int index;
  public final int depth;
  public final boolean expanded;

  public IndexedItemStyle(
    int index,
    int depth,
    boolean visible,
    boolean enabled,
    boolean selected,
    boolean expanded,
    Color color,
    GraphColors highlight,
    NodeStyle data
  ) {
    super(visible, enabled, selected, color, highlight);
    this.index = index;
    this.depth = depth;
    this.expanded = expanded;
    this.data = data;
  }

}
