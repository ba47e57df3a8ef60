/*
 * Builds a two-column SWT panel with a label and a bordered, single-line, read-only text holding a
 * fixed value. The caller places the panel through getControl, and getText reads the value back.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;

/**
 * A labelled value that can be read and copied but not edited, shown where an input field would
 * be when the value is already fixed.
 */
public final class ReadOnlyField {

  private final Composite panel;
  private final Text text;

  public ReadOnlyField(@NotNull String label, @NotNull String value, @NotNull Composite parent) {
    panel = new Composite(parent, SWT.NONE);
    // The margins are zero so the panel's contents line up with the controls of the surrounding
    // layout.
    GridLayout layout = new GridLayout(2, false);
    layout.marginWidth = 0;
    layout.marginHeight = 0;
    panel.setLayout(layout);
    Label labelControl = new Label(panel, SWT.NONE);
    labelControl.setText(label);
    // READ_ONLY blocks edits but still lets the user select and copy the value.
    text = new Text(panel, SWT.SINGLE | SWT.READ_ONLY | SWT.BORDER);
    text.setText(value);
    // Only the text column grabs extra width, so the label keeps its natural size.
    text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
  }

  @NotNull
  public String getText() {
    return text.getText();
  }

  /** The panel holding the label and the value, to be placed by the caller's layout. */
  @NotNull
  public Control getControl() {
    return panel;
  }
}
