/*
 * Constant holder and static methods that give the platform's accelerator modifiers and delete
 * key.
 */
package com.miratra.core.gui;

import org.eclipse.swt.SWT;

import norterex.Platform;

/**
 * The modifier masks and keys that menu accelerators use, chosen for the platform: the primary
 * (command) modifier is Cmd on the Mac and Ctrl elsewhere.
 */
public final class KeyModifiers {

  /**
   * Cmd on the Mac, Ctrl elsewhere.
   */
  public static final int PRIMARY_MODIFIER = SWT.MOD1;

  /**
   * The key that deletes a selection: the Mac keyboard's Delete key sends Backspace.
   */
  public static final int DELETE_KEY = Platform.isMac() ? SWT.BS : SWT.DEL;

  private KeyModifiers() {
  }

  /**
   * The modifier that sets a second group of accelerators apart from the primary ones: Alt
   * (Option on the Mac).
   */
  public static int getAlternateModifier() {
    // The same mask on every platform.
    return SWT.ALT;
  }

  /**
   * The modifier for moving between items with Home, End and the arrow keys: Cmd on the Mac; Alt
   * elsewhere, where Ctrl with these keys already moves the focus in tables and trees.
   */
  public static int getNavigationModifier() {
    // SWT.COMMAND on the Mac and SWT.ALT elsewhere.
    return Platform.isMac() ? SWT.COMMAND : SWT.ALT;
  }
}
