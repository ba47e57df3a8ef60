/*
 * Action given to CreatePullRequestDialog.open. It reads the chosen target branch, the title/body
 * pair and the reviewers, and hands the executor a CreatePullRequestCallback keyed by the target
 * repository.
 */
package norterex;

import java.util.List;

class CreatePullRequestTask extends AbstractAction {

	CreatePullRequestTask(CreatePullRequestAction operation, CreatePullRequestDialog dialog, PullRequestOperationCallback executor,
			RefName repository) {
		this.operation = operation;
		this.dialog = dialog;
		this.executor = executor;
		this.repository = repository;
	}

	@Override
	protected void execute() {
		// getTargetBranch throws IllegalStateException if onOk set no branch; the branch's comment
		// must be a RepositoryId.
		PullRequestKey targetBranch = this.dialog.getTargetBranch();
		RepositoryId targetRepositoryId = (RepositoryId) targetBranch.getComment();
		Pair titleAndDescription = this.dialog.getTitleAndDescription();
		List reviewers = this.dialog.getReviewers();
		this.executor.accept(targetRepositoryId, new CreatePullRequestCallback(this, targetRepositoryId, targetBranch,
				titleAndDescription, reviewers));
	}

	final CreatePullRequestDialog dialog;
	final PullRequestOperationCallback executor;
	final RefName repository;
	final CreatePullRequestAction operation;
}
