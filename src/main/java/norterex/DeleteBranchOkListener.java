/*
 * Confirmation callback for SVN remote branches. On confirm it wraps the stored refs in a
 * DeleteBranchesTask and registers it through DeleteBranchAction.runBackground under the "Delete
 * Branch" name.
 */
package norterex;

import java.util.List;

final class DeleteBranchOkListener extends ConfirmListener {

	final RepositoryFileMapper repository;
	final List branches;
	final AppliedContext task;

	DeleteBranchOkListener(final RepositoryFileMapper repository, final List branches, final AppliedContext task) {
		super();
		this.repository = repository;
		this.branches = branches;
		this.task = task;
	}

	/* Overrides */

	@Override
	protected void onConfirm() {
		final String name = "Delete Branch";
		final NorteRexCommands op = new DeleteBranchesTask(repository, branches);

		DeleteBranchAction.runBackground(op, name, task);

	}

}
