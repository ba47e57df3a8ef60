/*
 * Immutable pair of an SWT modifier mask and a key code.
 */
package com.miratra.core.gui;

/**
 * A key with the SWT modifier mask held with it, e.g. Ctrl+Space.
 */
public final class KeyStroke {

  /**
   * SWT modifier bits, such as SWT.CTRL or SWT.MOD1, combined with or.
   */
  private final int modifiers;
  private final int keyCode;

  public KeyStroke(int modifiers, int keyCode) {
    this.modifiers = modifiers;
    this.keyCode = keyCode;
  }

  public int getModifiers() {
    return modifiers;
  }

  public int getKeyCode() {
    return keyCode;
  }
}
