/*
 * Contract for a view's selection logic: it exposes its idle-callback model, accepts a selection,
 * refreshes, applies a list of changes with a merge flag, and binds to a view panel's events.
 */
package norterex;

import java.util.Collection;
import java.util.List;

import com.miratra.core.gui.NoOpTracker;


public interface SelectionController {
	IdleCallback getModel();

	void setSelection(Collection pendingSync);

	void refresh();

	void applyChanges(List changes, boolean merge) throws ProcessException;

	void bindEvent(AbstractViewPanel viewPanel, NoOpTracker events);
}
