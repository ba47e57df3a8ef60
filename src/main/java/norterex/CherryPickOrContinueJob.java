/*
 * Runs the follow-up choice from the cherry-pick in-progress page. It builds either a continue
 * operation or an abort task for the working copy and registers it on the request's cache.
 */
package norterex;

final class CherryPickOrContinueJob extends AbstractAction {
    final OperationInProgressPage context;
    final HgRepository workingCopy;
    final ExtensionsRequest actionContext;

    CherryPickOrContinueJob(OperationInProgressPage context, HgRepository workingCopy, ExtensionsRequest actionContext) {
        this.context = context;
        this.workingCopy = workingCopy;
        this.actionContext = actionContext;
    }

    @Override
    protected void execute() {
        AbstractRepositoryOperation operation;
        // Continue is checked first, so it wins when both choices report selected. When neither
        // continue nor abort is selected, ConfigurationException is thrown and nothing is
        // registered.
        if (this.context.isContinueSelected()) {
            operation = new CherryPickContinueOperation(this.workingCopy);
        } else {
            if (!this.context.isAbortSelected()) {
                throw new ConfigurationException();
            }

            operation = new CherryPickAbortTask(this.workingCopy);
        }

        // Both operations are registered under a filter built from RebaseTexts.getName().
        this.actionContext
                .getCache()
                .register(operation, new PrefixFilter(RebaseTexts.getName()));
    }
}
