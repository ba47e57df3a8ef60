/*
 * Builds the merge of a branch's commit into the working copy once the user has confirmed. The job
 * turns the commit into a non-forced MergeRevisionOperation and registers it under the "Merge"
 * filter.
 */
package norterex;

final class MergeBranchJob extends AbstractAction {
    final CommitRecord revision;
    final ExtensionsRequest actionContext;
    final HgRepository workingCopy;

    MergeBranchJob(CommitRecord commit, ExtensionsRequest context, HgRepository repository) {
        this.revision = commit;
        this.actionContext = context;
        this.workingCopy = repository;
    }

    @Override
    protected void execute() {
        // Only the commit id is passed on; the false argument requests a merge that is not forced.
        RevisionId headId = this.revision.getId();
        this.actionContext.
                getCache().
                register(
                        new MergeRevisionOperation(
                                this.workingCopy,
                                headId,
                                false),
                        new PrefixFilter("Merge")
                );
    }
}
