/*
 * Adds a file, which may be null, to the repository access file, hook and bare flag that
 * RepositoryEvent receives.
 */
package norterex;

import java.io.File;
import org.jetbrains.annotations.NotNull;

public abstract class FileBackedItem extends RepositoryEvent {

    private final File file;

    protected FileBackedItem(final @NotNull File repositoryAccessFile, final File file, final @NotNull ConfigHook configHook,
                             final boolean bare)
    {
        super(repositoryAccessFile, configHook, bare);
        this.file = file;
    }

    public final File getFile() {
        return file;
    }
}
