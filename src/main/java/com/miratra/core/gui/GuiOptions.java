/*
 * Holds switches for cell painting, read once from system properties.
 */
package com.miratra.core.gui;

/**
 * Switches for how owner-drawn cells are painted, read once at start from system properties.
 * With "norterex.plainSelection" set to true, selected rows are drawn plainly, in the colours of
 * unselected ones, for platforms whose selection highlight hides painted text and icons.
 */
public final class GuiOptions {

  /**
   * Boolean.getBoolean is true only when the property is "true", ignoring case. It is read at
   * class load, so later changes to the property have no effect.
   */
  public static final boolean plainSelection = Boolean.getBoolean("norterex.plainSelection");

  private GuiOptions() {
  }
}
