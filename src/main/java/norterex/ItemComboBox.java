/*
 * Combo box whose items are NamedRemotePath entries, each labelled by its name. getText casts
 * every item, so all items must be NamedRemotePath values.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;

class ItemComboBox extends BranchComboBox {
  final ItemSelector selector;

  ItemComboBox(ItemSelector selector, String s, Composite composite) {
    super(s, composite);
    this.selector = selector;
  }

  protected String getLabel(NamedRemotePath entry) {
    if (entry == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    return entry.getName();
  }

  @Override
  protected String getText(Object o) {
    return this.getLabel((NamedRemotePath) o);
  }
}
