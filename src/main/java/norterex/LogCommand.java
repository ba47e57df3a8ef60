/*
 * Loads Mercurial history in one of two ways: for a numeric revision range, parsed by LogParser,
 * or for one path through LogPathLoader with a callback that either filters on cancellation or
 * reports progress. Both path methods default to the repository head when no revision is given.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Executes log queries and parses the result.
 */
public class LogCommand extends RepoCommand {

    /**
     * Instantiates this command for a repository.
     */
    public LogCommand(@NotNull Repository5 gitRepository) {
        super(gitRepository);
    }

    /**
     * Loads history in a range of revisions.
     */
    public void logRange(int from, int to, LogVisitor visitor, Flags flags, CancelToken cancel) throws ProcessException {

        // A negative end is clamped to 0; for example, from 5 and to -1 gives --rev 5:0.
        if (to < 0)
            to = 0;

        HgCommand command = new HgCommand("log", getRepository().getSession());
        command.addArg("--debug");
        command.addFlag("--style", CommitRecord.getStyleFile().getAbsolutePath());
        command.addFlag("--rev", from + ":" + to);

        command.run(new LogParser(this, visitor));
    }

    /**
     * Loads history in the given path.
     */
    public void log(@NotNull FilePath path, @Nullable RevisionId revision, @NotNull LogVisitor visitor, Flags flags, CancelToken cancel) throws ProcessException {

        if (revision == null)
            revision = getRepository().requireHead();

        FileKind kind = FileKindLoader.getKind(getRepository().getSession(), revision, path);

        // Only a plain file is accepted; any other kind fails before any history is loaded.
        if (kind != FileKind.FILE) {
            throw new ProcessException("File " + path + " not found in repository.");
        }

        LogPathLoader.readLog(getRepository().getSession(), path, revision, new LogFilterCallback(this, cancel, visitor));
    }

    /**
     * Loads history in the given path.
     */
    public void logWithProgress(@NotNull FilePath path, @Nullable RevisionId revision, @NotNull LogVisitor visitor, Flags flags, CancelToken cancel) throws ProcessException {

        if (revision == null)
            revision = getRepository().requireHead();

        // Unlike log, this method makes no file-kind check before reading.
        LogPathLoader.readLog(getRepository().getSession(), path, revision, new LogProgressCallback(this, flags, visitor, cancel));
    }

}
