/*
 * Pulls changes from a named repository, optionally rebasing onto them. It runs pull through the
 * inherited helper and passes along the caller's cancel token.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class PullCommand extends FileListOperation
{
    public PullCommand(RepositoryFileMapper perFileMapper, CommandExecutor2 executor, File workingDirectory)
    {
        super(perFileMapper, executor, workingDirectory);
    }

    public void pull(@NotNull String repositoryName, boolean rebase, @NotNull OutputListener outputListener, Flags flags, CancelToken cancelToken) throws ProcessException
    {
        List args = new ArrayList();

        // The repository name goes first, followed by --rebase only when requested.
        args.add(repositoryName);

        if (rebase)
        {
            args.add("--rebase");
        }

        runWithExitCodes("pull", args, outputListener, new int[]{}, cancelToken);
    }
}
