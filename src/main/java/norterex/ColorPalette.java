/*
 * Device-bound source of per-node colors and one default color, released by dispose.
 */
package norterex;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Device;

public interface ColorPalette
{
	void setDevice ( Device device );

	void dispose();

	Color getRefColor ( NodeView node );

	Color getDefaultColor();
}
