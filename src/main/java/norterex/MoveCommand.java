package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs git mv with absolute paths.
 */
public final class MoveCommand extends GitPathOperation {
    public MoveCommand(final RepositoryFileMapper repository3, final GitExecutable executable) {
        super(repository3, executable);
        if (repository3 == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (executable == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
    }

    public void move(final FilePath filePath, final FilePath filePath2, final OutputListener outputListener) throws ProcessException {
        if (outputListener == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        }
        final List list = new ArrayList();
        final File resolveFile = this.resolveFile(filePath);
        final File resolveFile2 = this.resolveFile(filePath2);
        // Equal resolved files add --force, so git accepts a move onto the same file, such as a
        // case-only rename.
        if (resolveFile.equals(resolveFile2)) {
            list.add("--force");
        }
        list.add(resolveFile.getAbsolutePath());
        list.add(resolveFile2.getAbsolutePath());
        this.runSimple("mv", list, outputListener);
    }
}
