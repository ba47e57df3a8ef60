/*
 * Loads the review user list for the assign action's scope and returns an AssigneeDialogHandler
 * built from that list and this opener.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class PullRequestOpener implements ResourceOpener<RepositoryOpener> {

	final AssignAction action;

	PullRequestOpener(AssignAction action) {
		this.action = action;
	}

	@Override
	public ActionHandler run(
		@NotNull RepositoryOpener opener,
		@NotNull Flags flags,
		@NotNull CancelToken cancelToken,
		@NotNull ActionContext listener) throws ProcessException {
		LocalRepository repository = opener.open(this.action.scope);

		ReviewUserList pullRequest;
		try {
			pullRequest = ReviewUserList.load(new ReviewDatabase(repository));
		} finally {
			// Closed in finally so the repository is released even if loading throws.
			repository.close();
		}

		return new AssigneeDialogHandler(this, pullRequest);
	}
}
