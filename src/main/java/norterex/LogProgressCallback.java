/*
 * Prints progress for each revision, forwards it to the visitor, and keeps going until cancelled.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class LogProgressCallback implements LogNodeHandler {

    final Flags status;

    final LogVisitor visitor;

    final CancelToken cancel;

    final LogCommand command;

    LogProgressCallback(LogCommand command, Flags status, LogVisitor visitor, CancelToken cancel) {
        this.command = command;
        this.status = status;
        this.visitor = visitor;
        this.cancel = cancel;
    }

    @Override
    public boolean handle(@NotNull HgLogEntry node, FilePath path) throws ProcessException {

        status.print("Processing revision " + node.getNumber() + "...");

        // The visitor's result is ignored; only the cancel token, which must be non-null here,
        // stops the load.
        visitor.visit(node);

        return !cancel.isCancelled();
    }

}
