package norterex;

import com.miratra.core.gui.ValueListener;

/**
 * Any comment-source change reschedules a full reload of the comments.
 */
class CommentsChangeListener implements ValueListener {
	final CommentsTab tab;

	CommentsChangeListener(CommentsTab commentsTab) {
		tab = commentsTab;
	}

	public void onChange(GraphNodeLoader repository) {
		tab.section.scheduleUpdate();
	}

	@Override
	public void valueChanged(Object value) {
		onChange((GraphNodeLoader) value);
	}
}
