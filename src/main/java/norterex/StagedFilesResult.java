/*
 * Deferred handler that, when run, passes the list built from the operation's staged-change
 * collector to the operation's apply.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class StagedFilesResult implements ActionHandler {
    final StagedFilesOperation operation;

    StagedFilesResult(StagedFilesOperation operation) {
        this.operation = operation;
    }

    @Override
    public void run(@NotNull ActionContext actionContext) {
        this.operation.apply(operation.collector.build());
    }
}
