/*
 * A Theme whose palette is built from the display on each call, while one Metrics instance, made
 * with the theme, is shared by every caller.
 */
package norterex;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/**
 * The plain look of the commit lists: the display's system colours and the default sizes.
 */
public final class SystemTheme implements Theme {
  private final Metrics metrics = new Metrics();

  @Override
  @NotNull
  public Palette createPalette(@NotNull Display display) {
    return new Palette(display);
  }

  @Override
  @NotNull
  public Metrics getMetrics() {
    return metrics;
  }
}
