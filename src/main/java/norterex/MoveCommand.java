/*
 * Moves or renames a file through git mv, passing both paths as absolute paths resolved by
 * resolveFile.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class MoveCommand extends GitPathOperation {
    public MoveCommand(final RepositoryFileMapper fileMapper, final GitExecutable executable) {
        super(fileMapper, executable);
        if (fileMapper == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (executable == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
    }

    public void move(final FilePath filePath, final FilePath targetPath, final OutputListener outputListener) throws ProcessException {
        if (outputListener == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        }
        final List list = new ArrayList();
        final File sourceFile = this.resolveFile(filePath);
        final File targetFile = this.resolveFile(targetPath);
        // When both paths resolve to an equal File, --force is added; on Windows File.equals
        // ignores case, so renaming a.txt to A.txt takes this branch.
        if (sourceFile.equals(targetFile)) {
            list.add("--force");
        }
        // Source comes before target, the order git mv expects.
        list.add(sourceFile.getAbsolutePath());
        list.add(targetFile.getAbsolutePath());
        this.runSimple("mv", list, outputListener);
    }
}
