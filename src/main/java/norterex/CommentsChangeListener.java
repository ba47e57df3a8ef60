/*
 * Turns each refresh notification from the comment source into a scheduled reload of the comments
 * section's table.
 */
package norterex;

import com.miratra.core.gui.ChangeListener;

class CommentsChangeListener implements ChangeListener {
	final CommentsTab tab;

	CommentsChangeListener(CommentsTab commentsTab) {
		tab = commentsTab;
	}

	public void onChange(GraphNodeLoader repository) {
		tab.section.scheduleUpdate();
	}

	@Override
	public void onRefresh(Object value) {
		onChange((GraphNodeLoader) value);
	}
}
