/*
 * Keeps the enabled state of a control and all its descendants in step with a boolean. setControl
 * binds the control and takes the starting value from computeActive. setActive changes the value
 * later, and both push it down the whole control tree.
 */
package com.miratra.core.gui;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Enables a control, with everything inside it, only while a condition holds. The condition is
 * computed when the control is handed in and is then set by whoever watches it.
 */
public abstract class StateGate {

  @Nullable private Control control;
  private boolean active;

  /** Whether the gate is open now; asked when the control is handed in. */
  protected abstract boolean computeActive();

  public final void setControl(@NotNull Control control) {
    this.control = control;
    // The value is recomputed on every binding, so a flag passed to setActive before this call is
    // replaced.
    this.active = computeActive();
    apply();
  }

  public final void setActive(boolean active) {
    this.active = active;
    apply();
  }

  private void apply() {
    // Before any control is bound, or after it is disposed, the call only stores the flag.
    if (control != null && !control.isDisposed()) {
      setEnabled(control, active);
    }
  }

  /**
   * Recurses into Composite children, so every nested control gets the same value, not only the
   * outer one.
   */
  private static void setEnabled(@NotNull Control control, boolean enabled) {
    control.setEnabled(enabled);
    if (control instanceof Composite) {
      for (Control child : ((Composite) control).getChildren()) {
        setEnabled(child, enabled);
      }
    }
  }
}
