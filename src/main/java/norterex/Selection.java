/*
 * Abstraction of a chosen font that can produce an SWT Font for a given Display.
 */
package norterex;

import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Display;

/**
 * A chosen font, made into an SWT font for a display; the caller owns and disposes the font.
 */
public interface Selection {
  Font createFont(Display display);
}
