package norterex;

import com.miratra.core.gui.GuiListener;

/**
 * UI element, such as a checkbox, with selection, enabled state and listeners.
 */
public interface ReviewTarget
{
	boolean isSelected();

	void addListener2(GuiListener entry);

	boolean isEnabled2();

	void setEnabled(boolean b);

	void removeListener(GuiListener listener);
}
