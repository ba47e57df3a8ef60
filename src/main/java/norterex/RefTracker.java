/*
 * Records whether a ref name is tracked, with a no-op default.
 */
package norterex;

import com.miratra.core.gui.NoOpTracker;

public interface RefTracker {

	OperationReporter getStore();

	void setTracked(String refName, boolean tracked);

	public static final RefTracker DEFAULT = new NoOpTracker();

}
