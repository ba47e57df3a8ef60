/*
 * Branch combo box that shows each item as its TextResult text and keeps the RangeDialog it was
 * created for.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

class ConvertingWidget extends BranchComboBox {

  ConvertingWidget(RangeDialog dialog, String label, Composite parent) {
    super(label, parent);
    owner = dialog;
  }

  protected String convertValue(@NotNull TextResult result) {
    String value = result.getText();
    if (value == null)
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    return value;
  }

  /**
   * Items must be TextResult objects; others fail the cast, and a null text raises
   * IllegalStateException.
   */
  @Override
  protected String getText(Object obj) {
    return convertValue((TextResult) obj);
  }

final RangeDialog owner;
}
