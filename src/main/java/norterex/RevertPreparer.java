/*
 * Opens the page's repository, loads the chosen commit and then each of its parents in parent
 * order, and returns them as a RevertListResult. The repository is closed in finally, also when a
 * lookup throws.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;
import org.jetbrains.annotations.NotNull;

class RevertPreparer implements ResourceOpener<RepositoryOpener> {
    final RevertPage page;

    RevertPreparer(RevertPage page) {
        this.page = page;
    }

    @Override
    public ActionHandler run(@NotNull RepositoryOpener opener, @NotNull Flags flags, @NotNull CancelToken cancelToken, @NotNull ActionContext parent) throws ProcessException {
        LocalRepository repositoryRoot = opener.open(page.repository);
        try {
            LocalRepository2 repository = repositoryRoot.getValidRepository();
            final CommitSummary commit = repository.getCommit(page.revertCommit);
            final List<CommitSummary> displayParents = new ArrayList<>();
            // A root commit gives an empty list and a merge commit gives two or more entries; that
            // count decides whether the user must choose a parent.
            for (RevisionId id : (List<RevisionId>) commit.getParents()) {
                displayParents.add(repository.getCommit(id));
            }
            return new RevertListResult(this, displayParents);
        } finally {
            repositoryRoot.close();
        }
    }
}
