package norterex;

/**
 * Brings the target up to date and, when asked, then fast-forwards to a second ref.
 */
class ConditionalDeleteAction implements IntegrateStepAction {
    ConditionalDeleteAction(IntegrateAction handler, RefName target, boolean notifyOnSuccess, RefName notifyTarget) {
        this.handler = handler;
        this.target = target;
        this.notifyOnSuccess = notifyOnSuccess;
        this.notifyTarget = notifyTarget;
    }

    @Override
    public void execute(OutputListener output, LocalRepository repository, CancelToken cancel) throws ProcessException {
        if (output == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (repository == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else if (cancel == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        } else {
            // The update runs first, so an exception thrown here means the fast-forward never runs.
            IntegrateAction.ensureBranchUpToDate(this.target, output, repository);
            // notifyTarget is only read when notifyOnSuccess is true, so it may be null otherwise.
            if (this.notifyOnSuccess) {
                repository.createMergeCommand().fastForward(this.notifyTarget, output);
            }

        }
    }

    final RefName target;
    final boolean notifyOnSuccess;
    final RefName notifyTarget;
    final IntegrateAction handler;
}
