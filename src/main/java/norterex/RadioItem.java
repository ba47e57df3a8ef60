/*
 * Checkable radio menu item for one color model: choosing it makes that model current, and it
 * keeps its check mark in step by listening to the selection for changes.
 */
package norterex;

import com.miratra.core.gui.ChangeListener;

final class RadioItem extends ActionItem implements ChangeListener {
  private final SelectionModel selection;
  private final GraphColors colors;

  public RadioItem(SelectionModel selection, GraphColors colors) {
    super();
    if (selection == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    if (colors == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    }
    this.selection = selection;
    this.colors = colors;

    setCheckable(true);
    setRadio(true);
    // The check state is set before registering, so the item is correct even if no change ever
    // arrives.
    updateChecked(selection.getModel());
    selection.setModelOptions(this);
  }

  public void updateChecked(GraphColors value) {
    // Compares by identity, so only the very instance given to the constructor checks the item.
    setSelected(value == colors);
  }

  @Override
  protected void execute() {
    selection.setModel(colors);
  }

  @Override
  public void onRefresh(Object value) {
    updateChecked((GraphColors) value);
  }
}
