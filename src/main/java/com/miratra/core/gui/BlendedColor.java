/*
 * Describes a color between two SWT system colors, which are looked up on the control's display
 * when it is resolved. Ratio 0 gives the start color and 1 the end color, since RgbColor.blend
 * clamps the ratio to that range.
 */
package com.miratra.core.gui;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class BlendedColor implements ColorProvider {

  final int startIndex;
  final int endIndex;
  final double ratio;

  BlendedColor(int startIndex, int endIndex, double ratio) {
    this.startIndex = startIndex;
    this.endIndex = endIndex;
    this.ratio = ratio;
  }

  @Override
  public Color resolve(@NotNull Control control) {
    return SwtThreads.getResources().getColor(RgbColor.blend(
      control.getDisplay().getSystemColor(startIndex),
      control.getDisplay().getSystemColor(endIndex),
      ratio)
    );
  }

}
