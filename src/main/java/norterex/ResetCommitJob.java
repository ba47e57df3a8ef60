/*
 * Dialog callback that builds a CheckoutOperation on the given branch context with RefName.head as
 * the ref and the log entry's details wrapped in an ObjectIdAdapter. It runs the operation through
 * the owner's repository operation filter.
 */
package norterex;

class ResetCommitJob extends DialogCallback {

    final GitLogEntry project;
    final BranchContext commitRef;
    final ActionContext context;
    final RebaseToHeadAction2 owner;

    ResetCommitJob(RebaseToHeadAction2 owner, GitLogEntry project, BranchContext commitRef, ActionContext context) {
        this.owner = owner;
        this.project = project;
        this.commitRef = commitRef;
        this.context = context;
    }

    @Override
    protected void run() {
        RevisionId noCommit = null;
        ObjectIdAdapter details = new ObjectIdAdapter(this.project.getDetails());
        RefName ref = RefName.head;
        boolean flag = true;
        CheckoutOperation operation = new CheckoutOperation(this.commitRef, ref, flag, details, noCommit, false, this.owner.context, this.context);
        // The filter prefix is the owner's title, not a fixed string like "Reset" in
        // ResetCommandAction.
        PrefixFilter filter = new PrefixFilter(this.owner.getTitle());
        this.owner.repository.getOperationFilter().execute(operation, filter);
    }
}
