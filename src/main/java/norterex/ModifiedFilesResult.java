/*
 * Deferred handler that, when run, builds the operation's collected change list and passes it to
 * the operation's apply.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class ModifiedFilesResult implements ActionHandler {
    final ModifiedFilesOperation operation;

    ModifiedFilesResult(ModifiedFilesOperation operation) {
        this.operation = operation;
    }

    @Override
    public void run(@NotNull ActionContext actionContext) {
        this.operation.apply(this.operation.collector.build());
    }
}
