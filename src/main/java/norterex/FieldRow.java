/*
 * Wraps an optional Label and a read-only single-line Text, created on the parent in that order,
 * so in a two-column grid the label fills the cell before the value. Without a label only the Text
 * is added, and it takes the next cell on its own.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A row of a form that shows a value which can be selected and copied but not edited, with its
 * label in front. Label and value are created on the parent, so the caller's layout places them in
 * its label and value columns; the row itself stands for its value.
 */
public final class FieldRow {

  @Nullable
  private final Label label;
  @NotNull
  private final Text value;

  private FieldRow(@Nullable String labelText, @NotNull String valueText, @NotNull Composite parent) {
    // A null text creates no label widget, so getLabel returns null and the row takes a single
    // cell.
    if (labelText != null) {
      label = new Label(parent, SWT.NONE);
      label.setText(labelText);
    }
    else {
      label = null;
    }
    // READ_ONLY keeps the text selectable and copyable but stops the user from editing it.
    value = new Text(parent, SWT.SINGLE | SWT.READ_ONLY);
    value.setText(valueText);
  }

  /** A row whose value is set later. */
  @NotNull
  public static FieldRow create(@Nullable String label, @NotNull Composite parent) {
    return new FieldRow(label, "", parent);
  }

  /** A row with its value; without a label only the value is shown. */
  @NotNull
  public static FieldRow create(@Nullable String label, @NotNull String value, @NotNull Composite parent) {
    return new FieldRow(label, value, parent);
  }

  @Nullable
  public Label getLabel() {
    return label;
  }

  @NotNull
  public Text getValueControl() {
    return value;
  }

  /** The value control, which the layout places for the row. */
  @NotNull
  public Text getControl() {
    return value;
  }

  public void setValue(@Nullable String text) {
    // Null is shown as empty text, because SWT's setText does not accept null.
    value.setText(text != null ? text : "");
  }

  public void setEnabled(boolean enabled) {
    // The label is dimmed together with the value, so the whole row looks disabled.
    if (label != null) {
      label.setEnabled(enabled);
    }
    value.setEnabled(enabled);
  }
}
