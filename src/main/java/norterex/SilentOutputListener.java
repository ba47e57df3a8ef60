/*
 * Each callback only checks its declared non-null arguments and then returns, so all output is
 * discarded.
 */
package norterex;

import java.io.File;
import java.util.List;

/**
 * Drops every line of a command's output; this is the OutputListener.SILENT instance.
 */
final class SilentOutputListener implements OutputListener {

    @Override
    public void onStart(File dir, List cmd) {
        // Only the command list is checked; dir may be null.
        if (cmd == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
    }

    @Override
    public void onStdout(String line) {
        // A null line is rejected the same way on both streams, with an IllegalArgumentException
        // naming argument 0.
        if (line == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
    }

    @Override
    public void onStderr(String line) {
        if (line == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
    }

    @Override
    public void finish() {
    }
}
