/*
 * Enables or disables one dependent field's control to match its master's selection.
 */
package norterex;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * A field that may only be changed while the button it depends on is selected.
 */
public final class DependencyLink {
  /**
   * The wrapped field whose control is switched on every update.
   */
  private final CommandEvent field;

  DependencyLink(@NotNull CommandEvent field) {
    this.field = field;
  }

  /** Enables the field while its master is selected and disables it otherwise. */
  void update(boolean masterSelected) {
    final Control control = field.getControl();
    // A disposed control would throw on setEnabled, so updates after the dialog is gone are
    // ignored.
    if (!control.isDisposed()) {
      control.setEnabled(masterSelected);
    }
  }
}
