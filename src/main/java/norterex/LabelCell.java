/*
 * Holds a label that a field creates itself and returns it as the control that the layout places.
 */
package norterex;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;

/**
 * A layout cell for a label that a field makes itself (see RadioChoice.create): the field hands
 * its label over, and the layout places it through getControl() like any other field.
 */
final class LabelCell {
  private Label label;

  public void setLabel(@NotNull Label label) {
    this.label = label;
  }

  /**
   * The label that the field handed over; set before the cell is placed.
   */
  @NotNull
  public Control getControl() {
    // Fails through Preconditions when setLabel has not been called yet, so the label must be
    // handed over before the cell is laid out.
    return Preconditions.checkNotNull(label);
  }
}
