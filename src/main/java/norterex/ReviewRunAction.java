/*
 * Opens the repository for the model's currently selected ref and asks NotePullRequestService to
 * dump its database. The finally block closes the repository even if the dump throws. It always
 * returns a null handler.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class ReviewRunAction implements ResourceOpener<RepositoryOpener> {
    final CommitListModel2 model;
    final ReviewSubscriber subscriber;

    ReviewRunAction(ReviewSubscriber subscriber, CommitListModel2 model) {
        this.subscriber = subscriber;
        this.model = model;
    }

    @Override
    public ActionHandler run(@NotNull RepositoryOpener ropener, @NotNull Flags flags, @NotNull CancelToken token, @NotNull ActionContext context) throws ProcessException {
        LocalRepository local = ropener.open(model.getSelectedRef(false));
        try {
            NotePullRequestService service = new NotePullRequestService(local);
            service.dumpDatabase();
        } finally {
            local.close();
        }

        return null;
    }
}
