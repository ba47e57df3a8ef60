/*
 * Supplies sessions to the log views through the LogOperation's revision finder. The finder is
 * called with the context captured at construction, and the priority is either given or defaults
 * to 0.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class LogSourceFactory implements PrioritizedSessionFactory {
    final ActionContext context;
    final LogOperation operation;

    LogSourceFactory(LogOperation operation, ActionContext context) {
        this.operation = operation;
        this.context = context;
    }

    @Override
    public HgSession createSession(@NotNull RepositoryFileMapper queue) {
        // Same as createPrioritizedSession with priority 0.
        return this.operation.sourceFactory.find(queue, 0, this.context);
    }


    @Override
    public HgSession createPrioritizedSession(RepositoryFileMapper queue, int priority) {
        return this.operation.sourceFactory.find(queue, priority, this.context);
    }
}
