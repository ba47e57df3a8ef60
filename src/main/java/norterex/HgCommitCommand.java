/*
 * Runs three Mercurial commit variants through the inherited runner methods: a file-list commit
 * that can amend, a commit of everything with --addremove, and a branch-closing commit. Each
 * variant builds its argument list and has writeMessageFile create a temporary message file and
 * append --logfile. It then runs commit and removes the file through deleteFile. Both helpers turn
 * IOException into ProcessException, so callers handle a single exception type.
 */
package norterex;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Each commit writes the message to a temporary file passed with --logfile, so multi-line or
 * non-ASCII text survives the command line.
 */
public final class HgCommitCommand extends FileListOperation
{
    public HgCommitCommand(RepositoryFileMapper fileMapper, CommandExecutor2 executor, File workingDirectory)
    {
        super(fileMapper, executor, workingDirectory);
    }

    public void commit(@NotNull List<String> files, @NotNull String message, boolean amend, @NotNull OutputListener outputListener, @NotNull Flags flags) throws ProcessException
    {
        // A raw list, because writeMessageFile appends plain strings to it.
        List args = new ArrayList();
        args.add("--verbose");

        if (amend)
        {
            args.add("--amend");
        }

        // Must come before the run so that --logfile and its path are already in args.
        File messageFile = writeMessageFile(message, getDirectory(), args);
        // Exit code 1 is tolerated here.
        runWithListFile("commit", resolveFiles(files), args, outputListener, flags, 1);
        // The message file is deleted only after a successful run; if the command throws, it is
        // left behind.
        deleteFile(messageFile);
    }

    public boolean commitAll(@NotNull String message, @NotNull OutputListener outputListener, @NotNull Flags flags, CancelToken cancelToken) throws ProcessException
    {
        List args = new ArrayList();
        args.add("--verbose");
        args.add("--addremove");

        File messageFile = writeMessageFile(message, getDirectory(), args);
        // Exit code 1 is accepted and reported as false, meaning no commit was made.
        int exitCode = runWithExitCodes("commit", args, outputListener, new int[]{1}, cancelToken);
        deleteFile(messageFile);
        return exitCode != 1;
    }

    public void commitCloseBranch(@NotNull String message, @NotNull OutputListener outputListener, @NotNull Flags flags, CancelToken cancelToken) throws ProcessException
    {
        List args = new ArrayList();
        // Unlike the other two commits, this one passes no --verbose.
        args.add("--close-branch");

        File messageFile = writeMessageFile(message, getDirectory(), args);
        run("commit", args, outputListener, cancelToken);
        deleteFile(messageFile);
    }

    /**
     * Also reachable from other classes in the package; a failed delete is reported as a
     * ProcessException instead of an IOException.
     */
    static void deleteFile(File file) throws ProcessException
    {
        try
        {
            FileUtil.delete(file);
        }
        catch (IOException e)
        {
            throw new ProcessException(e);
        }
    }

    /**
     * Creates the file in the given directory, writes the message as UTF-8, and appends --logfile
     * and its path to args.
     */
    static File writeMessageFile(String message, File directory, List args) throws ProcessException
    {
        File messageFile;
        try
        {
            // The file is created in the given directory (this class passes the working
            // directory), with the prefix commit-message; a null suffix gives the default .tmp.
            messageFile = File.createTempFile("commit-message", null, directory);
            try (FileOutputStream stream = new FileOutputStream(messageFile))
            {
                // UTF-8 is set explicitly so the message does not depend on the platform charset.
                // Closing the writer flushes its buffer into the stream before try-with-resources
                // closes the stream again.
                OutputStreamWriter writer = new OutputStreamWriter(stream, "UTF-8");
                writer.write(message);
                writer.close();
            }
        }
        catch (IOException e)
        {
            throw new ProcessException(e);
        }
        // The option is appended only after the file is fully written, so a failed write leaves
        // args unchanged.
        args.add("--logfile");
        args.add(messageFile.getAbsolutePath());
        return messageFile;
    }
}
