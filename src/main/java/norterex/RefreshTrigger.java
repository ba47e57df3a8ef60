/*
 * Selection callback from CommitListAction that calls the action's update each time it runs.
 */
package norterex;

class RefreshTrigger implements Callback {
	final CommitListAction action;

	RefreshTrigger(final CommitListAction action) {
		this.action = action;
	}

	@Override
	public void run() {
		action.update();
	}
}
