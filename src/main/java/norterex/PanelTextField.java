/*
 * Wraps one single-line, bordered SWT Text that fills its grid cell horizontally; the parent needs
 * a GridLayout for that GridData to take effect.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A text field in a panel, filled by the panel's owner.
 */
public final class PanelTextField {

  @NotNull
  private final Text text;

  public PanelTextField(@NotNull Composite parent) {
    text = new Text(parent, SWT.SINGLE | SWT.BORDER);
    text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
  }

  public void setText(@Nullable String value) {
    // SWT's Text.setText rejects null, so null is shown as an empty field.
    text.setText(value != null ? value : "");
  }
}
