/*
 * Refresh listener that rewrites a label as the commits caption plus the visible item count; with
 * 12 visible rows the label ends in " (12)".
 */
package norterex;

import com.miratra.core.gui.NoOpTracker;

class CommitCountLabelUpdater implements Refreshable2 {

	final NoOpTracker label;
	final AbstractViewPanel items;
	final CommitQueryModel owner;

	CommitCountLabelUpdater(CommitQueryModel owner, NoOpTracker label, AbstractViewPanel items) {
		this.owner = owner;
		this.label = label;
		this.items = items;
	}

	@Override
	public void refresh() {
		label.setText(LogLabels.getCommitsLabel() + " (" + items.getVisibleItems().size() + ")");
	}
}
