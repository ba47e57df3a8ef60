/*
 * Key-stroke constants for window commands; MOD1 maps to Ctrl, or Cmd on the Mac.
 */
package com.miratra.core.gui;

import org.eclipse.swt.SWT;

/**
 * The key strokes of the commands that every window has.
 */
public final class WindowAccelerators {

  /**
   * Ctrl+W, or Cmd+W on the Mac.
   */
  public static final KeyStroke CLOSE_WINDOW = new KeyStroke(SWT.MOD1, 'W');

  private WindowAccelerators() {
  }
}
