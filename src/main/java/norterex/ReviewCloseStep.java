/*
 * Runs for a log model reported by ReviewCommentListener. It opens the repository of the model's
 * required branch, has NotePullRequestService dump its database, closes the repository even on
 * failure, and returns no follow-up handler.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class ReviewCloseStep implements ResourceOpener<RepositoryOpener>
{
	final LogModel comment;
	final ReviewCommentListener listener;

	ReviewCloseStep(final ReviewCommentListener listener, final LogModel comment) {
		this.listener = listener;
		this.comment = comment;
	}

	@Override
	public ActionHandler run(@NotNull final RepositoryOpener opener, @NotNull final Flags flags, @NotNull final CancelToken cancelToken, @NotNull final ActionContext actionContext) throws ProcessException {
		final LocalRepository repoContext = opener.open(comment.getRequiredBranch());
		try {
			new NotePullRequestService(repoContext).dumpDatabase();
		} finally {
			repoContext.close();
		}
		return null;
	}
}
