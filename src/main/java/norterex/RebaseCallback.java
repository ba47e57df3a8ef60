/*
 * Holds a branch, a flag and an operation until the host's runAction runs this step, then calls
 * GitFlowOperation's merge routine with them and the operation's own host; keepBranch is passed as
 * the checkoutBranch argument.
 */
package norterex;

class RebaseCallback implements GitFlowStep {
    final RefName branch;
    final boolean keepBranch;
    final GitFlowOperation operation;

    RebaseCallback(GitFlowOperation operation, RefName branch, boolean keepBranch) {
        this.operation = operation;
        this.branch = branch;
        this.keepBranch = keepBranch;
    }

    @Override
    public void execute(OutputListener listener, Flags flags) throws ProcessException {
        GitFlowOperation.mergeFinishedBranch(this.operation, this.branch, this.keepBranch, this.operation.git, listener);
    }
}
