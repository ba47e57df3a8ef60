package norterex;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/**
 * A panel that shows text in the colours, fonts and styles of the text settings, as the text
 * settings create it for a display.
 */
public interface TextPanel {
  /**
   * A panel of this kind for the given display.
   */
  @NotNull
  TextPanel createFor(@NotNull Display display);
}
