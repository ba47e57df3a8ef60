/*
 * Output listener that appends each stdout line, wrapped as a FilePath, to the list passed in by
 * the caller. It does nothing with start, stderr or finish events beyond null checks.
 */
package norterex;

import java.io.File;
import java.util.List;

class PathCollectorAlt implements OutputListener {
    final List paths;
    final LsFilesCommand owner;

    PathCollectorAlt(final LsFilesCommand owner, final List paths) {
        this.owner = owner;
        this.paths = paths;
    }
    @Override
    public void onStart(final File dir,  final List command) {
        if (command == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
    }
    @Override
    public void onStdout(final String line) {
        if (line == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        // Entries keep the order of the output lines, one per line including empty ones; nothing
        // from stderr is added.
        this.paths.add(FilePath.of(line));
    }
    @Override
    public void onStderr(final String line) {
        if (line == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
    }
    @Override
    public void finish() {
    }
}
