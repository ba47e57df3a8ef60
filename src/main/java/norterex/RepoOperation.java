/*
 * Subclasses get the shared EolConverter through the protected services field and supply validate
 * and execute; nothing in this class calls either method.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * An operation on one opened repository: it validates its settings and then executes with a
 * progress monitor.
 */
public abstract class RepoOperation {

    @NotNull
    protected final EolConverter services;

    protected RepoOperation(@NotNull EolConverter services) {
        this.services = services;
    }

    protected abstract void execute(ProgressMonitor2 monitor);

    protected abstract void validate();
}
