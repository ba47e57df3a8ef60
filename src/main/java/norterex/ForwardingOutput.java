/*
 * Base output listener that passes every start, output-line and finish callback to a wrapped
 * delegate after checking the arguments for null. Subclasses override single callbacks to buffer
 * or log a line, then call super so the delegate still receives it.
 */
package norterex;

import java.io.File;
import java.util.List;

public abstract class ForwardingOutput implements OutputListener {

    private final OutputListener delegate;

    protected ForwardingOutput(OutputListener delegate) {
        if (delegate == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        this.delegate = delegate;
    }

    @Override
    public void onStart(File dir, List command) {
        // The directory may be null; only the command list is required.
        if (command == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        this.delegate.onStart(dir, command);
    }

    @Override
    public void onStdout(String line) {
        if (line == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        this.delegate.onStdout(line);
    }

    @Override
    public void onStderr(String line) {
        if (line == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        this.delegate.onStderr(line);
    }

    @Override
    public void finish() {
        this.delegate.finish();
    }
}
