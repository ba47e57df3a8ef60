package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Applies a bundle file to the repository.
 */
public final class UnbundleCommand extends FileListOperation {

    /**
     * Creates an instance.
     *
     * @param workingDirectory
     *      the directory where the operation is done relative to
     */
    public UnbundleCommand(RepositoryFileMapper parent, CommandExecutor2 executor, File workingDirectory) {
        super(parent, executor, workingDirectory);
    }

    /**
     * Unbundles a file.
     */
    public void unbundle(@NotNull File file, @NotNull OutputListener listener) throws ProcessException {

        List<String> parameters = new ArrayList<String>();
        // The absolute path keeps the bundle resolvable no matter which working directory the
        // process runs in.
        parameters.add(file.getAbsolutePath());

        run("unbundle", parameters, listener, CancelToken.NONE);
    }

}
