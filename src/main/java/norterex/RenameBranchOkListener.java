/*
 * Confirmation callback of the rename dialog. On confirm it reads the dialog's result as the new
 * name and registers a RenameBranchTask for the view's repository and the captured branch target
 * under the "Rename Branch" prefix.
 */
package norterex;

final class RenameBranchOkListener extends ConfirmListener {

	final BranchNameDialog dialog;
	final CommandSetMarker task;
	final ViewMode filter;
	final RefTarget branchRef;

	RenameBranchOkListener(final BranchNameDialog dialog, final CommandSetMarker task, final ViewMode filter, final RefTarget branchRef) {
		super();
		this.dialog = dialog;
		this.task = task;
		this.filter = filter;
		this.branchRef = branchRef;
	}

	/* Overrides */

	@Override
	protected void onConfirm() {
		final String newName = this.dialog.getResult();
		final NorteRexCommands op = new RenameBranchTask(this.filter.getRepositoryFile(), this.branchRef, newName);

		this.task.register(op, new PrefixFilter("Rename Branch"));
	}

}
