/*
 * A static builder over Accelerator.create.
 */
package com.miratra.core.gui;

import org.jetbrains.annotations.NotNull;

/**
 * Builds accelerators from an SWT modifier mask and a key code.
 */
public final class Accelerators {

  private Accelerators() {
  }

  /**
   * A key code of 0 gives an empty accelerator.
   */
  @NotNull
  public static Accelerator create(int modifiers, int keyCode) {
    if (keyCode == 0) {
      return Accelerator.create(0, AcceleratorKind.NONE);
    }
    // Modifiers are dropped when keyCode is 0 and OR-ed in otherwise, e.g. SWT.CTRL | 'S'.
    return Accelerator.create(modifiers | keyCode, AcceleratorKind.KEY);
  }
}
