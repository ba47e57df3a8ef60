/*
 * Runs the subclass's execute for one repository and turns an OutdatedCommitsException into an
 * error dialog owned by the panel's owner. The panel is always asked to select the resulting
 * commit afterwards, even on failure. getKinds reports only the repository file.
 */
package norterex;

import java.util.Collections;
import java.util.Set;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class OutdatedAwareCommand implements CommandExecutor
{
    private final RepositoryFileMapper repository;
    private final AbstractOutgoingPanel panel;

    protected abstract RevisionId execute(final @NotNull RepositoryFileMapper rootFile,
            final Object data,
            final @Nullable OutputListener monitor,
            final @NotNull Flags flags)
            throws ProcessException;

    protected OutdatedAwareCommand(
            final @NotNull RepositoryFileMapper rootFile,
            final @NotNull AbstractOutgoingPanel panel)
    {
        this.repository = rootFile;
        this.panel = panel;
    }

    @Override
    public final @NotNull Set getKinds() {
        return Collections.singleton(repository.getFile());
    }

    @Override
    public @Nullable ActionHandler execute(
            final @NotNull Object data,
            final @NotNull OperationReporter progress,
            final @NotNull ExecutionContext context,
            final @NotNull Flags flags,
            final @NotNull CancelToken token)
            throws ProcessException
    {
        RevisionId objectId = null;

        try
        {
            // The subclass receives the repository, the data, the progress status as its monitor,
            // and the flags.
            objectId = execute(repository, data, progress.getStatus(), flags);
        }
        catch(OutdatedCommitsException ex)
        {
            Dialogs.showError(
                    "Outgoing",
                    "The command has been aborted because of outdated commits.",
                    "The shown commits represented a different repository state than it is now. Try again after the next refresh.",
                    false,
                    panel.getOwner());
            // The dialog is the only report; the exception does not propagate to the caller.
            return null;
        }
        finally
        {
            // Runs on success and on every exception. objectId stays null if the subclass threw,
            // so the panel then gets null; other ProcessExceptions propagate after this call.
            panel.selectCommit(repository, objectId);
        }

        return null;
    }
}
