/*
 * Change listener that CommitListAction installs on the selection model; each color refresh calls
 * the action's update.
 */
package norterex;

import com.miratra.core.gui.ChangeListener;

class RefreshListener2 implements ChangeListener<GraphColors> {
	final CommitListAction action;

	RefreshListener2(final CommitListAction action) {
		this.action = action;
	}

	@Override
	public void onRefresh(final GraphColors colors) {
		action.update();
	}
}
