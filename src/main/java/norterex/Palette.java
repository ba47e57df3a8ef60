/*
 * Holds one colour taken from the display at construction, the list foreground, and hands it out
 * as the default colour.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/**
 * The colours a theme provides for one display. System colours belong to the display and are not
 * disposed here.
 */
public final class Palette {

  private final Color defaultColor;

  public Palette(@NotNull Display display) {
    this.defaultColor = display.getSystemColor(SWT.COLOR_LIST_FOREGROUND);
  }

  /**
   * The colour for rows and text that have no colour of their own.
   */
  @NotNull
  public Color getDefaultColor() {
    return defaultColor;
  }
}
