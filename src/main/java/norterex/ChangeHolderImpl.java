/*
 * Clears jobs that have run: it takes the list's getPendingItems(false), removes each job while
 * holding that job's update lock, then refreshes its own enabled state.
 */
package norterex;

import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import com.miratra.core.gui.SwtThreads;

/**
 * The "Clear Output" action of a job list: removes the jobs that have run from the list, and is
 * enabled while there are any. The list calls {@link #update()} whenever its jobs change.
 */
final class ChangeHolderImpl extends ActionItem {
	@NotNull
	private final ItemList list;

	ChangeHolderImpl(@NotNull ItemList list) {
		this.list = list;
	}

	@Override
	protected boolean isEnabled() {
		return !list.getPendingItems(false).isEmpty();
	}

	@Override
	protected void execute() {
		SwtThreads.checkSwtThread();
		List items = list.getPendingItems(false);
		Iterator it = items.iterator();
		while (it.hasNext()) {
			JobNode item = (JobNode) it.next();
			// beginUpdate and endUpdate bracket each removal, and the finally block releases the
			// lock even if removeChild throws.
			item.lock.beginUpdate();
			try {
				list.removeChild(item);
			}
			finally {
				item.lock.endUpdate();
			}
		}
		// Runs isEnabled again after the removals, so the action's enabled state matches the list
		// as it now is.
		update();
	}
}
