/*
 * Integration step for a pull request that runs a rebase in the local repository: after checking
 * that its three arguments are non-null, it rebases target onto the local branch carrying base's
 * branch name.
 */
package norterex;

/**
 * Pull request step that rebases the target onto the branch named by base.
 */
class PullRequestRebaseStep implements IntegrateStepAction {
    PullRequestRebaseStep(IntegrateAction handler, RefName target, RefName base) {
        this.handler = handler;
        this.target = target;
        this.base = base;
    }

    @Override
    public void execute(OutputListener output, LocalRepository repository, CancelToken cancel) throws ProcessException {
        // Each null argument is named in the message by its position, 0 to 2.
        if (output == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (repository == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else if (cancel == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        } else {
            // Only the branch name of base is passed, so any remote part of that ref is dropped;
            // there is no base commit and merges are not preserved.
            repository.createRebaseCommand().rebase(this.target, null, RefName.branch(this.base.getBranchName()), false, output, Flags.DEFAULT);
        }
    }

    /**
     * The ref being rebased; it is passed to the rebase unchanged, unlike base.
     */
    final RefName target;
    final RefName base;
    final IntegrateAction handler;
}
