/*
 * A single getter, so a view can take its mark colour from whatever supplies it.
 */
package norterex;

import org.eclipse.swt.graphics.Color;

/**
 * Source of the colour a view paints its marks with, such as the edge line of a label bar.
 */
public interface ColorProvider {
	Color getColor();
}
