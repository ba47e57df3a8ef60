/*
 * Keeps a group of check boxes enabled exactly while one radio button is selected: the varargs
 * link gathers the boxes, and the two-argument link applies the current state once and then again
 * on every selection event.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.jetbrains.annotations.NotNull;

/**
 * Ties check boxes to a radio button: the boxes can be used only while the radio button is
 * selected.
 */
public final class ButtonLinks {
  private final CheckBox[] boxes;

  private ButtonLinks(@NotNull CheckBox[] boxes) {
    this.boxes = boxes;
  }

  /**
   * The boxes to tie to a radio button with {@link #link(RadioButton, ButtonLinks)}.
   */
  @NotNull
  public static ButtonLinks link(@NotNull CheckBox... boxes) {
    return new ButtonLinks(boxes);
  }

  /**
   * Enables the boxes now and whenever the radio button is selected, and disables them whenever
   * it is not.
   */
  public static void link(@NotNull final RadioButton radio, @NotNull final ButtonLinks links) {
    links.setEnabled(radio.isSelected());
    // The listener rereads isSelected instead of relying on the event's details, so the boxes
    // follow the radio button whether it was selected or deselected.
    radio.getControl().addListener(SWT.Selection, event -> links.setEnabled(radio.isSelected()));
  }

  private void setEnabled(boolean enabled) {
    for (CheckBox box : boxes) {
      box.setEnabled(enabled);
    }
  }
}
