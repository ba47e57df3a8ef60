/*
 * Rebases a given head onto the revision of the current branch tip. It builds a RebaseOperation
 * with the flag set to true and registers it under the "Rebase to HEAD" filter.
 */
package norterex;

class RebaseToHeadJob extends AbstractAction {

    final RevisionId revision;
    final RebaseToHeadConfirmRunnable context;

    RebaseToHeadJob(RebaseToHeadConfirmRunnable rebaseToHeadConfirmRunnable, RevisionId headId) {
        this.context = rebaseToHeadConfirmRunnable;
        this.revision = headId;
    }

    @Override
    protected void execute() {
        // The destination is read from the state when the job runs. The tip's revision must be
        // set, or getId fails.
        HgBranchItem changeBranch = this.context.context.getState().getTip();
        RevisionId destinationId = changeBranch.getRevision().getId();
        // The head passed in at construction is the source; the tip revision is the destination.
        RebaseOperation operation = new RebaseOperation(this.context.repo, this.revision, true, destinationId);
        this.context.parent.
                fileList.
                getCache().
                register(operation, new PrefixFilter("Rebase to HEAD"));
    }
}
