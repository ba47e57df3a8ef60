/*
 * Helpers for the look and size of text controls. One stores a preferred size as control data
 * under a shared key, where a layout can read it. The other gives a label a bold copy of its font
 * whose lifetime is tied to the label.
 */
package com.miratra.core.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;

/**
 * Small helpers for the look and size of text controls.
 */
public final class StyledTextHelper {

  /** The control data key under which the layout finds a control's preferred size. */
  public static final String PREFERRED_SIZE = "preferredSize";

  private StyledTextHelper() {
  }

  /**
   * Sets the size the layout gives the control instead of the size it computes itself.
   */
  public static void setPreferredSize(@NotNull Control control, @NotNull Point size) {
    control.setData(PREFERRED_SIZE, size);
  }

  /**
   * Shows the label's text in the bold variant of its font.
   */
  public static void makeBold(@NotNull Label label) {
    final FontData[] fontData = label.getFont().getFontData();
    for (FontData data : fontData) {
      // The bold bit is OR-ed in, so italic or any other style the font already has is kept.
      data.setStyle(data.getStyle() | SWT.BOLD);
    }
    // A new Font is built from the changed data; the label's current font object is left
    // untouched.
    final Font bold = new Font(label.getDisplay(), fontData);
    label.setFont(bold);
    // A Font is a native resource that the label does not dispose, so it is freed together with
    // the label.
    label.addDisposeListener(e -> bold.dispose());
  }
}
