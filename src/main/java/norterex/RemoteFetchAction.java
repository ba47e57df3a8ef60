/*
 * One step of an integration sequence. It brings its target ref up to date through
 * IntegrateAction.ensureBranchUpToDate and, unlike ConditionalDeleteAction, never fast-forwards
 * afterwards.
 */
package norterex;

class RemoteFetchAction implements IntegrateStepAction {
    RemoteFetchAction(IntegrateAction handler, RefName target) {
        this.handler = handler;
        this.target = target;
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
            // Any ProcessException from the update propagates to the caller of execute. The cancel
            // token is only null-checked here.
            IntegrateAction.ensureBranchUpToDate(this.target, output, repository);
        }
    }

    final RefName target;
    final IntegrateAction handler;
}
