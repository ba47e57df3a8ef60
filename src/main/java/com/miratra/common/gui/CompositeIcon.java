/*
 * Stacks layers into one icon: paint walks them in the order they were added, so later layers draw
 * over earlier ones, and it scales the caller's GC alpha by this icon's alpha for the whole stack.
 * The template only sets the size and is never painted itself.
 */
package com.miratra.common.gui;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Event;
import org.jetbrains.annotations.NotNull;

import com.miratra.core.gui.PaintedIcon;

/**
 * An icon drawn from layers: each overlay paints its icon, if it has one and is visible, over the
 * ones added before it, and the whole is drawn with one alpha. Its size is that of the template
 * icon it was created with, enlarged by the given extra width and height.
 */
public final class CompositeIcon implements PaintedIcon {
  private final PaintedIcon template;
  private final int extraWidth;
  private final int extraHeight;
  /**
   * Kept in the order of the addOverlay calls; nothing here removes layers.
   */
  private final List<IconOverlay> overlays = new ArrayList<>();
  private int alpha = 255;

  private CompositeIcon(@NotNull PaintedIcon template, int extraWidth, int extraHeight) {
    this.template = template;
    this.extraWidth = extraWidth;
    this.extraHeight = extraHeight;
  }

  @NotNull
  public static CompositeIcon create(@NotNull PaintedIcon template, int extraWidth, int extraHeight) {
    return new CompositeIcon(template, extraWidth, extraHeight);
  }

  /**
   * Adds an empty layer on top of the existing ones.
   */
  @NotNull
  public IconOverlay addOverlay() {
    final IconOverlay overlay = new IconOverlay();
    overlays.add(overlay);
    return overlay;
  }

  /**
   * 255 draws opaque, 0 not at all.
   */
  public void setAlpha(int alpha) {
    this.alpha = alpha;
  }

  @Override
  public void paint(int x, int y, int height, @NotNull Event event) {
    final GC gc = event.gc;
    // The caller's alpha is restored at the end so the GC state is unchanged.
    final int savedAlpha = gc.getAlpha();
    // Multiplies rather than replaces: a GC at 128 with alpha 255 stays at 128, and alpha 128 on a
    // GC at 255 gives 255 * 128 / 255 = 128.
    gc.setAlpha(savedAlpha * alpha / 255);
    // finally restores the alpha even if a layer throws while painting.
    try {
      for (IconOverlay overlay : overlays) {
        final PaintedIcon icon = overlay.getIcon();
        if (icon != null && overlay.isVisible()) {
          // Every layer paints at the same origin; the extra width and height do not offset it.
          icon.paint(x, y, height, event);
        }
      }
    }
    finally {
      gc.setAlpha(savedAlpha);
    }
  }

  @Override
  public int getWidth() {
    return template.getWidth() + extraWidth;
  }

  @Override
  public int getHeight() {
    return template.getHeight() + extraHeight;
  }
}
