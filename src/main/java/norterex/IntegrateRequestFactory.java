/*
 * When run, opens the IntegrateTask's repository, looks up the current user's existing review of
 * the pull request and returns a ReviewDialogOpener that carries it. The repository is used only
 * for this lookup.
 */
package norterex;

class IntegrateRequestFactory implements ResourceOpener<RepositoryOpener> {
    IntegrateRequestFactory(IntegrateTask parent) {
        this.parent = parent;
    }

    @Override
    public ActionHandler run(RepositoryOpener opener, Flags flags, CancelToken cancel, ActionContext context) throws ProcessException {
        if (opener == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (flags == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else if (cancel == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        } else if (context == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
        } else {
            LocalRepository repository = opener.open(this.parent.branchContext);
            NotePullRequestComment review;
            try {
                NotePullRequestService service = new NotePullRequestService(repository);
                // ReviewDialogOpener accepts a null review and treats it as not yet reviewed.
                review = service.findCurrentUserReview(this.parent.pullRequest);
            } finally {
                // Closing in finally releases the repository even when creating the service or
                // looking up the review throws. In that case the exception propagates and no
                // opener is returned.
                repository.close();
            }
            return new ReviewDialogOpener(this, review);
        }
    }

    final IntegrateTask parent;
}
