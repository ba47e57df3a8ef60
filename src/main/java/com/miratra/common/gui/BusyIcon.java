/*
 * Paints a 16-pixel spinner straight onto the event's GC and works out the dark spoke from the
 * time elapsed since startTime, so no animation state is stored and each repaint shows the current
 * phase; triggering repaints is left to the caller.
 */
package com.miratra.common.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Event;
import org.jetbrains.annotations.NotNull;

import com.miratra.core.gui.PaintedIcon;

/**
 * A spinner of eight spokes, 16 by 16, shown while work is in progress. The darkest spoke moves on
 * one step every 100 ms, counted from the time the work started.
 */
public final class BusyIcon implements PaintedIcon {
  private static final int SIZE = 16;
  private static final int SPOKES = 8;
  private static final long STEP_MILLIS = 100;

  private final long startTime;

  public BusyIcon(long startTime) {
    this.startTime = startTime;
  }

  @Override
  public void paint(int x, int y, int height, @NotNull Event event) {
    final GC gc = event.gc;
    // The saved state is restored at the end so the caller's GC is unchanged.
    final Color savedForeground = gc.getForeground();
    final int savedAlpha = gc.getAlpha();
    final int savedAntialias = gc.getAntialias();
    final int savedLineWidth = gc.getLineWidth();
    gc.setAntialias(SWT.ON);
    gc.setLineWidth(2);
    gc.setForeground(event.display.getSystemColor(SWT.COLOR_WIDGET_FOREGROUND));

    // Example: 1234 ms after start gives 1234 / 100 = 12 and 12 % 8 = 4, so spoke 4 is darkest; a
    // clock behind startTime is clamped to phase 0.
    final int phase = (int)(Math.max(0, System.currentTimeMillis() - startTime) / STEP_MILLIS % SPOKES);
    final double cx = x + SIZE / 2.0;
    final double cy = y + height / 2.0;
    for (int i = 0; i < SPOKES; i++) {
      final double angle = 2 * Math.PI * i / SPOKES;
      // The spoke at the phase is opaque; those behind it fade out.
      final int age = (phase - i + SPOKES) % SPOKES;
      // Age 0 keeps the caller's alpha and age 7 gets an eighth of it; with alpha 255 and age 3
      // this gives 255 * 5 / 8 = 159.
      gc.setAlpha(savedAlpha * (SPOKES - age) / SPOKES);
      // Each spoke runs from radius 3 to radius 7 around a centre that is centred vertically in
      // height, not in SIZE.
      gc.drawLine((int)Math.round(cx + 3 * Math.cos(angle)), (int)Math.round(cy + 3 * Math.sin(angle)),
                  (int)Math.round(cx + 7 * Math.cos(angle)), (int)Math.round(cy + 7 * Math.sin(angle)));
    }

    gc.setLineWidth(savedLineWidth);
    gc.setAntialias(savedAntialias);
    gc.setAlpha(savedAlpha);
    gc.setForeground(savedForeground);
  }

  @Override
  public int getWidth() {
    return SIZE;
  }

  @Override
  public int getHeight() {
    return SIZE;
  }
}
