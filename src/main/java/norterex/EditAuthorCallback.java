/*
 * Given to EditAuthorDialog.open. It reads the author pair from the dialog and submits an
 * EditMessageRewrite for the chosen commit through the action's operation filter, labelled "Edit
 * Author".
 */
package norterex;

class EditAuthorCallback
	extends AbstractAction {
	final EditAuthorDialog dialog;
	final OutgoingCommitEntry commit;
	final EditAuthorAction action;

	EditAuthorCallback(EditAuthorAction action, EditAuthorDialog dialog, OutgoingCommitEntry commit) {
		this.action = action;
		this.dialog = dialog;
		this.commit = commit;
	}

	@Override
	protected void execute() {
		// The first element is passed as the author name and the second as the e-mail.
		Pair author = dialog.getAuthor();
		action.appliedContext.getOperationFilter().execute(
			new EditMessageRewrite(
				commit.getTarget(),
				commit.getId(),
				(String) author.getFirst(),
				(String) author.getSecond(),
				action.moveList,
				action.stashOptions,
				action.actionContext), new PrefixFilter("Edit Author"));
	}
}
