/*
 * Creates a new repository by running init on the given directory.
 */
package norterex;

import java.io.File;
import java.util.Arrays;

import org.jetbrains.annotations.NotNull;

/**
 * Operation to initialise a new empty Mercurial repository.
 */
public final class InitCommand extends GitOperation2
{
    public InitCommand(@NotNull CommandExecutor2 executor)
    {
        super(executor);
    }

    public void init(@NotNull File root, @NotNull OutputListener output) throws ProcessException
    {
        // The directory is passed as an absolute path, and the run cannot be cancelled.
        run("init", Arrays.asList(root.getAbsolutePath()), output, CancelToken.NONE);
    }
}
