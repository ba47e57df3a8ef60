/*
 * A mutable holder that CompositeIcon reads at every paint, so a change of icon or visibility
 * shows on the next repaint.
 */
package com.miratra.common.gui;

import org.jetbrains.annotations.Nullable;

import com.miratra.core.gui.PaintedIcon;

/**
 * One layer of a CompositeIcon: the icon it paints, if any, and whether it is shown. A new layer
 * has no icon and is visible.
 */
public final class IconOverlay {
  /**
   * A null icon makes the layer draw nothing, even while it is visible.
   */
  @Nullable
  private PaintedIcon icon;
  private boolean visible = true;

  @Nullable
  public PaintedIcon getIcon() {
    return icon;
  }

  public void setIcon(@Nullable PaintedIcon icon) {
    this.icon = icon;
  }

  public boolean isVisible() {
    return visible;
  }

  public void setVisible(boolean visible) {
    this.visible = visible;
  }
}
