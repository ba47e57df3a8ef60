/*
 * Runs purge, which removes untracked files, with no extra options and with the caller's cancel
 * token.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public final class PurgeCommand extends FileListOperation
{
    public PurgeCommand(RepositoryFileMapper fileMapper, CommandExecutor2 executor, File workingDirectory)
    {
        super(fileMapper, executor, workingDirectory);
    }

    public void purge(@NotNull OutputListener outputListener, @NotNull CancelToken cancelToken) throws ProcessException
    {
        // A new empty list is passed on each call, so no options ever reach the command.
        run("purge", new ArrayList(), outputListener, cancelToken);
    }
}
