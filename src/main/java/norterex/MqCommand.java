/*
 * Drives Mercurial patch-queue subcommands. Each method builds a fresh argument list and runs one
 * subcommand through the inherited run helper, with no way to cancel. Commit messages go into a
 * temporary file that HgCommitCommand writes under the working directory, and that file is removed
 * after a run that returns normally.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class MqCommand extends FileListOperation
{
    public MqCommand(RepositoryFileMapper fileMapper, CommandExecutor2 executor, File workingDirectory)
    {
        super(fileMapper, executor, workingDirectory);
    }

    public void qimport(@Nullable Integer rev, @NotNull String name, @NotNull OutputListener outputListener) throws ProcessException
    {
        List args = new ArrayList();
        args.add("--verbose");
        args.add("--git");
        args.add("-r");
        // A null revision imports tip. For rev 42 and name "fix" the arguments are --verbose --git
        // -r 42 -n fix.
        if (rev != null)
        {
            args.add("" + rev.intValue());
        }
        else
        {
            args.add("tip");
        }
        args.add("-n");
        args.add(name);

        run("qimport", args, outputListener, CancelToken.NONE);
    }

    public void qrefresh(boolean createdNow, boolean modifiedNow, String commitMessage, @NotNull OutputListener outputListener) throws ProcessException
    {
        List args = new ArrayList();

        args.add("--verbose");
        // The date and user options are independent, so a refreshed patch can take the current
        // date, the current user, both, or neither.
        if (modifiedNow)
        {
            args.add("--currentdate");
        }

        if (createdNow)
        {
            args.add("--currentuser");
        }

        File messageFile = null;
        // With a null message no file is written and no message option is passed. Otherwise
        // writeMessageFile is handed the argument list along with the text.
        if (commitMessage != null)
        {
            messageFile = HgCommitCommand.writeMessageFile(commitMessage, getDirectory(), args);
        }

        run("qrefresh", args, outputListener, CancelToken.NONE);

        // As in HgCommitCommand, the file remains if the run throws.
        if (messageFile != null)
        {
            deleteTempFile(messageFile);
        }
    }

    public void qfinish(@NotNull OutputListener outputListener) throws ProcessException
    {
        List args = new ArrayList();

        args.add("--verbose");
        // With --applied, every applied patch is finished into a regular changeset.
        args.add("--applied");

        run("qfinish", args, outputListener, CancelToken.NONE);
    }

    public void qcreateQueue(@NotNull String queue, @NotNull OutputListener outputListener) throws ProcessException
    {
        List args = new ArrayList();
        // The three qqueue methods differ only in the option: --create makes a queue, no option
        // switches to it, and --purge deletes it.
        args.add("--create");
        args.add(queue);

        run("qqueue", args, outputListener, CancelToken.NONE);
    }

    public void qswitchQueue(@NotNull String queue, @NotNull OutputListener outputListener) throws ProcessException
    {
        List args = new ArrayList();
        args.add(queue);

        run("qqueue", args, outputListener, CancelToken.NONE);
    }

    public void qpurgeQueue(@NotNull String queue, @NotNull OutputListener outputListener) throws ProcessException
    {
        List args = new ArrayList();
        args.add("--purge");
        args.add(queue);

        run("qqueue", args, outputListener, CancelToken.NONE);
    }

    public void qpopAll(@NotNull OutputListener outputListener) throws ProcessException
    {
        List args = new ArrayList();
        // With --all, every applied patch is popped, not just the topmost.
        args.add("--all");

        run("qpop", args, outputListener, CancelToken.NONE);
    }

    public void qpush(String patchName, boolean overwrite, OutputListener outputListener) throws ProcessException
    {
        List args = new ArrayList();
        if (overwrite)
        {
            // When overwrite is set, --move is passed so that the named patch is applied directly,
            // out of series order.
            args.add("--move");
        }
        args.add(patchName);

        run("qpush", args, outputListener, CancelToken.NONE);
    }

    public void qfold(@NotNull String patchName, @NotNull String newMessage, @NotNull OutputListener outputListener) throws ProcessException
    {
        List args = new ArrayList();
        args.add(patchName);
        File messageFile = HgCommitCommand.writeMessageFile(newMessage, getDirectory(), args);

        run("qfold", args, outputListener, CancelToken.NONE);

        // Unlike qrefresh, a message is always required here, so the temporary file always exists
        // at this point.
        deleteTempFile(messageFile);
    }

    /**
     * Deletion is delegated to HgCommitCommand, the same class that wrote the file.
     */
    private void deleteTempFile(File file) throws ProcessException
    {
        HgCommitCommand.deleteFile(file);
    }
}
