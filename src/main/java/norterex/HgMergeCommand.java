/*
 * Runs hg merge in the working directory through the file list operation's executor, with verbose
 * output, the internal merge tool and an optional revision; output goes to the given listener and
 * the run stops on the cancel token.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class HgMergeCommand extends FileListOperation
{
    public HgMergeCommand(RepositoryFileMapper fileMapper, CommandExecutor2 executor, File workingDirectory)
    {
        super(fileMapper, executor, workingDirectory);
    }

    public void merge(@Nullable RevisionId id, boolean ignoreWhitespace, @NotNull OutputListener outputListener, @NotNull Flags flags, @NotNull CancelToken cancelToken) throws ProcessException
    {
        // Arguments are appended in the order hg receives them; the revision, if any, goes last.
        List args = new ArrayList();
        args.add("--verbose");
        // Internal merge keeps conflict resolution non-interactive.
        args.add("--config");
        args.add("ui.merge=internal:merge");

        if (ignoreWhitespace)
        {
            args.add("--force");
        }

        // With no revision, the command chooses the merge partner itself.
        if (id != null)
        {
            args.add(id.getSha());
        }

        run("merge", args, outputListener, cancelToken);
    }
}
