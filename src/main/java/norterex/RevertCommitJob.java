/*
 * Loads what a revert needs before asking the user. It opens the repository for the selected
 * branch context, reads the commit and a CommitSummary for each of its parents, and returns a
 * RevertConfirmation holding those parents. The repository is closed in the finally block whether
 * loading succeeds or throws.
 */
package norterex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class RevertCommitJob implements ResourceOpener<RepositoryOpener> {

    final BranchContext commitRef;
    final RevisionId commit;
    final RevertHandler owner;

    RevertCommitJob(RevertHandler owner, BranchContext commitRef, RevisionId commit) {
        this.owner = owner;
        this.commitRef = commitRef;
        this.commit = commit;
    }

    @Override
    public ActionHandler run(RepositoryOpener opener, Flags flags, CancelToken cancelToken, ActionContext context) throws ProcessException {
        if (opener == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (flags == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        if (cancelToken == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        }
        if (context == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
        }

        LocalRepository localRepo = opener.open(this.commitRef);

        try {
            LocalRepository2 gitRepo = localRepo.getValidRepository();
            CommitSummary info = gitRepo.getCommit(this.commit);
            // Parents keep getParents() order, which RevertConfirmation hands to the parent
            // selection dialog; a commit with no parents gives an empty list.
            List parents = new ArrayList();
            Iterator iterator = info.getParents().iterator();

            while(iterator.hasNext()) {
                RevisionId parentId = (RevisionId)iterator.next();
                CommitSummary parentInfo = gitRepo.getCommit(parentId);
                parents.add(parentInfo);
            }

            // The confirmation keeps a reference to this job so its callbacks can reach commitRef,
            // commit and the owning RevertHandler.
            return new RevertConfirmation(this, parents);
        } finally {
            localRepo.close();
        }
    }
}
