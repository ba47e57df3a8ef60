/*
 * Script handler that does nothing and serves as its own factory: create returns the same instance
 * whatever the directory and command, so DEFAULT is the only handler ever in use. Each callback
 * only checks its arguments for null, and no environment, options or exit status is acted on.
 */
package norterex;

import java.io.File;
import java.util.List;
import java.util.Map;

public class NoOpScriptHandler implements ScriptHandler, ScriptHandlerFactory {

    public static final ScriptHandlerFactory DEFAULT = new NoOpScriptHandler();

    @Override
    public ScriptHandler create(File workingDir, String command) {
        if (workingDir == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        return this;
    }

    @Override
    public void applyEnvironment(Map environment) {
        if (environment == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
    }

    @Override
    public void applyOptions(Map option) {
        if (option == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
    }

    @Override
    public CancelToken filter(CancelToken cancelToken) {
        if (cancelToken == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (cancelToken == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return cancelToken;
    }

    @Override
    public boolean isSilent() {
        return false;
    }

    @Override
    public void onExit(ExitStatus status) {
        if (status == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
    }

    @Override
    public void onStart(List command, File workingDir, Canceller cancelCallback) {
        if (command == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (cancelCallback == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        }
    }

    @Override
    public void onOutput() {
    }
}
