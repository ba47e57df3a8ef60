/*
 * Stages files with git add, converting them to repository files and running the command in path
 * batches, with --force placed before the paths when requested.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class GitAddOperation
extends GitPathOperation {
    public GitAddOperation(@NotNull RepositoryFileMapper repository, @NotNull GitExecutable context) {
        super(repository, context);
    }

    public void add(List<FilePath> files, boolean force, @NotNull OutputListener outputListener, Flags flags) {
        ArrayList<String> args = new ArrayList<String>();
        if (force) {
            args.add("--force");
        }
        // The empty permitted-code array means any non-zero exit from a batch raises a failure.
        this.runInBatches("add", this.toRepositoryFiles(files), args, outputListener, flags, new int[0]);
    }
}
