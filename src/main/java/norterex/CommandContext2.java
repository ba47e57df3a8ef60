/*
 * Gives access to the registry, parent window, action context and SWT display.
 */
package norterex;

import org.eclipse.swt.widgets.Display;

public interface CommandContext2
{
	Cache getRegistry();

	ParentWindow getContext();

	ActionContext getUi();

	Display getDisplay();
}
