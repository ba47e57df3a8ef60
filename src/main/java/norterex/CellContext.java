/*
 * Immutable per-cell state handed to renderers, holding only the row's selection flag.
 */
package norterex;

/**
 * What a renderer knows of the cell it draws: whether its row is selected.
 */
public class CellContext {
  private final boolean selected;

  public CellContext(boolean selected) {
    this.selected = selected;
  }

  public boolean isSelected() {
    return selected;
  }
}
