/*
 * Creates ChangeSession objects that share one repository provider and one settings holder, and
 * attaches default working copies to scan contexts.
 */
package norterex;

import java.io.File;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class ChangeSessionFactory implements VcsSessionFactory {
    private final LockingRepositoryProvider provider;
    private final RepositoryHolder2 holder;

    public ChangeSessionFactory(@NotNull LockingRepositoryProvider provider, @NotNull RepositoryHolder2 holder) {
        if (provider == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        }
        if (holder == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"1"}));
        }
        this.provider = provider;
        this.holder = holder;
    }

    @Override
    @NotNull
    public VcsSession createSession(FilePath filter, RepositoryEvent parent, List parameters, TextSink errorSink, boolean onDemand) {
        // Only the event's directory is used, as the session root. The filter, parameters, error
        // sink and on-demand flag play no part.
        return new ChangeSession(parent.getDirectory(), this.holder, this.provider);
    }

    @Override
    public void addWorkingCopy(File file, FilePath filter, ScanContext context) {
        // The working copy is made with defaults and is not reopened against a repository.
        WorkingCopy copy = WorkingCopy.create(file, filter, context.getEvent());
        context.setWorkingCopy(copy);
    }
}
