/*
 * Runs Mercurial annotate on one file at one revision and passes each parsed output line to a
 * listener through AnnotateLineParser.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Returns blame information for a file.
 *
 */
public class AnnotateCommand extends RepoCommand {

    /**
     * Creates an instance.
     */
    public AnnotateCommand(@NotNull Repository5 gitRepository) {
        super(gitRepository);
    }

    /**
     * Gets the blame information for a file.
     */
    public void annotate(@NotNull FilePath file, @Nullable RevisionId version, @NotNull AnnotateLineListener listener) throws ProcessException {

        // A null version falls back to the repository head.
        if (version == null)
            version = getRepository().requireHead();

        HgCommand command = new HgCommand("annotate", getRepository().getSession());
        // --number and --file put a number and a path before each line's content, and the parser
        // splits these back out.
        command.addArg("--number");
        command.addArg("--file");
        command.addArg("-r");
        command.addArg(version.getSha());
        command.addArg(file.getPath());

        command.run(new AnnotateLineParser(this, listener));
    }

}
