/*
 * Holds JobNode children and keeps a change holder in step: insert, refresh and notifyChanged each
 * end by calling its update. insert puts each new item at the front. refresh runs on the SWT
 * thread, takes the started children through getPendingItems and refreshes each in turn.
 */
package norterex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.core.gui.SwtThreads;
import com.miratra.core.gui.MarkdownWriter;

final class ItemList extends BaseItemModel {
	private final ActionItem changes = new ChangeHolderImpl(this);

	public ItemList() {
		// Updates the change holder once so it reflects the empty list from the start.
		this.changes.update();
	}

	@Override
	@Nullable
	public Image getImage() {
		return null;
	}

	@Override
	public void renderTo(@NotNull MarkdownWriter writer) {
	}

	public ActionItem getChanges() {
		return this.changes;
	}

	public void refresh() {
		this.refreshNow(false);
	}

	public void insert(JobNode item) {
		this.insertChild(0, item);
		this.changes.update();
	}

	public void notifyChanged() {
		this.changes.update();
	}

	private void refreshNow(boolean last) {
		SwtThreads.checkSwtThread();
		List items = this.getPendingItems(last);
		Iterator now = items.iterator();

		while (now.hasNext()) {
			JobNode item = (JobNode) now.next();
			this.refreshEntry(item);
		}

		this.changes.update();
	}

	final List getPendingItems(boolean last) {
		List children = this.getChildren();
		ArrayList items = new ArrayList(children.size());
		long now = System.currentTimeMillis();
		int index = 0;
		Iterator it = children.iterator();

		while (it.hasNext()) {
			JobNode item = (JobNode) it.next();
			long time = item.getStartTime();
			// Unstarted items are skipped; with 'last', a first item that is not the only one
			// is only taken once it has been running for at least two seconds.
			if (time != 0L && (!last || index != 0 || !it.hasNext() || now - time >= 2000L)) {
				items.add(item);
			}

			++index;
		}
		return items;
	}
}
