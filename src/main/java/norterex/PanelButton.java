/*
 * Wraps an SWT push button whose label and selection listener are set once at construction;
 * afterwards only its enabled state can change.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Listener;
import org.jetbrains.annotations.NotNull;

/**
 * A push button in a panel; the listener is told of each press.
 */
public final class PanelButton {

  @NotNull
  private final Button button;

  public PanelButton(@NotNull Composite parent, @NotNull String text, @NotNull Listener listener) {
    button = new Button(parent, SWT.PUSH);
    button.setText(text);
    button.addListener(SWT.Selection, listener);
  }

  public void setEnabled(boolean enabled) {
    button.setEnabled(enabled);
  }
}
