/*
 * Listener that writes every stdout line to the shared command log at info level and every stderr
 * line at error level.
 */
package norterex;

import java.io.File;
import java.util.List;

final class FullLogListener implements OutputListener {

    @Override
    public void onStart(File dir, List cmd) {
        if (cmd == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
    }

    @Override
    public void onStdout(String line) {
        if (line == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        OutputListener.LOG.info(line);
    }

    @Override
    public void onStderr(String line) {
        if (line == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        OutputListener.LOG.error(line);
    }

    @Override
    public void finish() {
    }
}
