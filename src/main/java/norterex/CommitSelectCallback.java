/*
 * Runs when the commit dialog is confirmed, handing the dialog's chosen commit to the owning
 * action's selectCommit.
 */
package norterex;

class CommitSelectCallback extends AbstractAction {
	final CommitSelectDialog dialog;
	final CommitSelectAction action;

	CommitSelectCallback(final CommitSelectAction action,
	    final CommitSelectDialog dialog) {
		this.action = action;
		this.dialog = dialog;
	}

	@Override
	protected void execute() {
		action.selectCommit(dialog.getSelectedCommit());
	}
}
