/*
 * Supplies the look of the commit lists in two parts: a palette created for each display, and
 * metrics that need no display.
 */
package norterex;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/**
 * The look of the commit lists: the colors they are drawn with on a display, and the sizes of
 * their rows and graph.
 */
public interface Theme {

  @NotNull
  Palette createPalette(@NotNull Display display);

  @NotNull
  Metrics getMetrics();
}
