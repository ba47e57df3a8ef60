/*
 * Action that passes its stored exit flag to the view's doClose when it runs.
 */
package norterex;

/**
 * Closes the view after the user confirmed closing it while Git processes may still run.
 */
class ForceCloseAction extends AbstractAction {
	final RepositoryView2 view;
	final boolean exit;

	ForceCloseAction(RepositoryView2 view, boolean exit) {
		this.view = view;
		this.exit = exit;
	}

	@Override
	protected void execute() {
		view.doClose(exit);
	}
}
