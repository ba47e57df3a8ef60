/*
 * Runs the graft subcommand through the inherited run helper, either to copy one revision onto the
 * working directory or to resume a graft that stopped. It can also remove the leftover graft state
 * file from the repository's metadata directory.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class GraftCommand extends FileListOperation
{
    public GraftCommand(RepositoryFileMapper fileMapper, CommandExecutor2 executor, File workingDirectory)
    {
        super(fileMapper, executor, workingDirectory);
    }

    public void graftRevision(@NotNull RevisionId id, @NotNull OutputListener outputListener, @NotNull CancelToken cancelToken) throws ProcessException
    {
        List args = new ArrayList();
        args.add("--verbose");
        args.add("--config");
        // Sets the built-in merge tool for this run only, so the graft does not depend on the
        // user's configured merge tool.
        args.add("ui.merge=internal:merge");

        args.add(id.getSha());

        run("graft", args, outputListener, cancelToken);
    }

    public void continueGraft(@NotNull OutputListener outputListener, @NotNull CancelToken cancelToken) throws ProcessException
    {
        List args = new ArrayList();
        args.add("--verbose");
        args.add("--continue");

        run("graft", args, outputListener, cancelToken);
    }

    public void clearGraftState() throws ProcessException
    {
        File graftstate = new File(Repository5.getHgDir(getWorkingDirectory()), "graftstate");
        // Only an existing regular file is deleted. When the file is absent the method returns
        // without error, and a failed delete is rethrown as ProcessException.
        if (graftstate.isFile())
        {
            try
            {
                FileUtil.delete(graftstate);
            }
            catch (IOException e)
            {
                throw new ProcessException(e);
            }
        }
    }
}
