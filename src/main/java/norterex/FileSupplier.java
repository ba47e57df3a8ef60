/*
 * Gives the watch location for a repository root: the directory that Repository5.HG_DIR names,
 * inside the given root.
 */
package norterex;

import java.io.File;
import org.jetbrains.annotations.NotNull;

final class FileSupplier implements WatchOptions {
    final File file;

    FileSupplier(final File file) {
        super();
        this.file = file;
    }

    @NotNull
    @Override
    public File getFile() {
        final File file = new File(this.file, Repository5.HG_DIR.getDirName());
        // new File never returns null, so this check cannot fire.
        if (file == null) {
            throw new IllegalStateException((String.format("@NotNull method must not return null")));
        }
        return file;
    }
}
