/*
 * Supplies one fixed file as watch options; TriggerManager registers it for a configuration
 * directory that it watches separately.
 */
package norterex;

import java.io.File;
import org.jetbrains.annotations.NotNull;

class AdminFileSupplier implements WatchOptions {

    final File file;
    final TriggerManager manager;

    AdminFileSupplier(TriggerManager manager, File file) {
        this.manager = manager;
        this.file = file;
    }

    @NotNull
    @Override
    public File getFile() {
        return file;
    }
}
