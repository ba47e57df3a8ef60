/*
 * Runnable handed to confirmModifyPushed that calls EditAuthorAction.applyAuthor with the captured
 * selection.
 */
package norterex;

class EditAuthorTask
	implements Runnable {
	final CommitSelection2 commit;
	final EditAuthorAction action;

	EditAuthorTask(EditAuthorAction action, CommitSelection2 commit) {
		this.action = action;
		this.commit = commit;
	}

	@Override
	public void run() {
		action.applyAuthor(commit);
	}
}
