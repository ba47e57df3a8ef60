/*
 * Runs Mercurial strip on a single revision and sends the command's output to the given listener,
 * with no way to cancel.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class StripCommand extends FileListOperation {

    /**
     * Creates an instance.
     */
    public StripCommand(RepositoryFileMapper parent, CommandExecutor2 executor, File workingDirectory) {
        super(parent, executor, workingDirectory);
    }

    /**
     * Strips a commit.
     */
    public void strip(@NotNull RevisionId revision, @NotNull OutputListener listener) throws ProcessException {

        List<String> parameters = new ArrayList<String>();
        // --keep strips the commit while leaving the working directory files unchanged.
        parameters.add("--keep");
        parameters.add(revision.getSha());

        run("strip", parameters, listener, CancelToken.NONE);
    }

}
