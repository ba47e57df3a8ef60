/*
 * Receives the answer of the remote-branch delete dialog. It registers either a
 * DeleteBranchesTask, which can push the deletion to the remote, or a RemoveBranchesTask, which
 * deletes locally. Both run on the same ref list under the "Delete Branch" prefix.
 */
package norterex;

import java.util.List;

final class DeleteBranchChoiceListener extends TwoChoiceListener {
	final RepositoryFileMapper repository;
	final List branches;
	final CommandSetMarker task;

	DeleteBranchChoiceListener(final RepositoryFileMapper repository, final List branches, final CommandSetMarker task) {
		super();
		this.repository = repository;
		this.branches = branches;
		this.task = task;
	}

	// Overrides

	@Override
	protected void onRemoveFromRemote() {
		showTask(new DeleteBranchesTask(repository, branches));
	}

	@Override
	protected void onDeleteLocal() {
		showTask(new RemoveBranchesTask(repository, branches));
	}

	// Utils

	private void showTask(final NorteRexCommands op) {
		task.register(op, new PrefixFilter("Delete Branch"));
	}
}
