package norterex;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/**
 * The top of a window's UI: the display its widgets live on.
 */
public interface UiRoot {
  @NotNull
  Display getDisplay();
}
