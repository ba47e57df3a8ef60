/*
 * Receiver of paint attributes: foreground color, width, and the selected and hovered flags.
 */
package norterex;

import org.eclipse.swt.graphics.Color;

public interface ColorTarget
{
	void setForeground ( Color color );

	void setWidth ( int width );

	void setSelected ( boolean selected );

	void setHovered ( boolean hovered );
}
