/*
 * Color source for the log graph. It is bound to a device before use and disposed afterwards, and
 * it gives row, text, cell and general colors from the enabled and selected states.
 */
package norterex;

import java.util.List;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Device;

public interface GraphColors
{
	void setDevice ( Device device );

	void dispose();

	void applyTo ( CommitRef commit, List refs, boolean selected, boolean enabled, ColorTarget target );

	Color getRowColor ( RefNode ref, NodeView targetView, boolean enabled );

	Color getTextColor ( RefNode ref, boolean enabled );

	Color getCellColor ( RefNode ref, boolean selected, boolean enabled );

	Color getColor ( boolean enabled );

	Color getDefaultColor();
}
