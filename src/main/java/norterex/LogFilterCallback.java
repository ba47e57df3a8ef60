/*
 * Passes each loaded log entry to a visitor unless cancellation was requested, and returns the
 * visitor's continue flag.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class LogFilterCallback implements LogNodeHandler {

    final CancelToken cancel;

    final LogVisitor visitor;

    final LogCommand command;

    LogFilterCallback(LogCommand command, CancelToken cancel, LogVisitor visitor) {
        this.command = command;
        this.cancel = cancel;
        this.visitor = visitor;
    }

    @Override
    public boolean handle(@NotNull HgLogEntry node, FilePath path) throws ProcessException {

        // A null cancel token means the load cannot be cancelled.
        if (cancel != null && cancel.isCancelled())
            return false;

        return visitor.visit(node);
    }

}
