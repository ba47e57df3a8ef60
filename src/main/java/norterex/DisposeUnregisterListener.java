/*
 * When the tree widget is disposed, removes the refresh handler from the status provider so it
 * stops receiving change events.
 */
package norterex;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

final class DisposeUnregisterListener implements DisposeListener {
	final FileStatusProvider registry;
	final AutoRefreshHandler listener;

	DisposeUnregisterListener(FileStatusProvider registry, AutoRefreshHandler listener) {
		this.registry = registry;
		this.listener = listener;
	}

	public void widgetDisposed(DisposeEvent disposeEvent) {
		this.registry.removeListener(this.listener);
	}
}
