package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Runs git rm on files, in batches: from the index only when cached is set, else from the index
 * and the working tree.
 */
public final class GitRmCommand extends GitPathOperation {
    public GitRmCommand(@NotNull final RepositoryFileMapper fileMapper, @NotNull final GitExecutable executable) {
        super(fileMapper, executable);
    }

    public void remove(final List files, final boolean cached, final boolean recursive, @NotNull final OutputListener listener, final Flags flags) {
        final List<String> args = new ArrayList<String>();
        if (cached) {
            args.add("--cached");
        }
        if (recursive) {
            args.add("-r");
        }
        runInBatches("rm", toRepositoryFiles(files), args, listener, flags);
    }
}
