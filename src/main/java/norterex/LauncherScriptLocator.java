/*
 * Launcher whose start script sits at a fixed relative path under bin in the given base folder;
 * the base class receives the display executor, listener and a local server socket that may be
 * null.
 */
package norterex;

import java.io.File;
import java.net.ServerSocket;

import org.jetbrains.annotations.NotNull;

class LauncherScriptLocator extends LauncherBase
{
    final RepositoryApplication owner;
    LauncherScriptLocator(final RepositoryApplication owner, final DisplayExecutor tool, final Listener2 context, final ServerSocket localServerSocket) {
        super(tool, context, localServerSocket);
        this.owner = owner;
    }
    
    @Override
    protected File locateLauncherScript(@NotNull final File baseFolder) {
        // A null base folder is rejected with IllegalArgumentException reporting parameter index
        // 0.
        if (baseFolder == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        // The path is only resolved against the base folder; whether the file exists is not
        // checked here.
        return new File(baseFolder, "bin/norterex.sh");
    }
}
