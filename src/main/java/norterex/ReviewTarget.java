/*
 * Selectable and enableable state, with change listeners added through addListener2 and removed
 * through removeListener.
 */
package norterex;

import com.miratra.core.gui.ChangeListener;

public interface ReviewTarget
{
	boolean isSelected();

	void addListener2(ChangeListener entry);

	boolean isEnabled2();

	void setEnabled(boolean b);

	void removeListener(ChangeListener listener);
}
