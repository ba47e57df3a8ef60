package norterex;

import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Reads file contents of a given revision.
 */
public class CatCommand extends RepoCommand {

    /**
     * Creates an instance.
     */
    public CatCommand(@NotNull Repository5 gitRepository) {
        super(gitRepository);
    }

    /**
     * Checks if the specified object is a file.
     */
    public boolean exists(@NotNull FilePath file, @NotNull RevisionId version) {

        FileKind kind = getRepository().getFileRevision(file, version);

        // Directories and absent paths both give false.
        return (kind == FileKind.FILE);
    }

    /**
     * Writes a versioned file to the specified output stream.
     */
    public void writeContent(@NotNull FilePath file, @NotNull RevisionId version, @NotNull OutputStream output) throws ProcessException {

        ServeChannel session = getRepository().getSession();

        List<String> args = Arrays.asList("-r", version.getSha(), file.getPath());

        // The content is streamed straight into the caller's stream; this method never closes it.
        session.runWithChannels("cat", args, new CatStreamHandler(this, output));
    }

}
