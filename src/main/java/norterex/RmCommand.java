/*
 * Removes files through git rm: the given files are mapped to repository files and run in batches
 * with the caller's progress flags.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class RmCommand extends GitPathOperation {

    public RmCommand(@NotNull final RepositoryFileMapper fileMapper,
                     @NotNull final GitExecutable executable) {
        super(fileMapper, executable);
    }

    public void remove(final List files,
                       final boolean cached,
                       final boolean force,
                       @NotNull final OutputListener listener,
                       final Flags flags) {
        final List repositoryFiles = toRepositoryFiles(files);

        final List args = new ArrayList();
        // --force allows removal despite local changes, and --cached removes files only from the
        // index, leaving them on disk. The two flags can be combined.
        if (force) {
            args.add("--force");
        }
        if (cached) {
            args.add("--cached");
        }

        runInBatches(
                "rm",
                repositoryFiles,
                args,
                listener,
                flags
        );
    }

}
