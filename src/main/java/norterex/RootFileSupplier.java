/*
 * Supplies the trigger directory that TriggerManager registers together with a target's working
 * directory.
 */
package norterex;

import java.io.File;
import org.jetbrains.annotations.NotNull;

class RootFileSupplier implements WatchOptions {

    final File file;
    final TriggerManager manager;

    RootFileSupplier(TriggerManager manager, File file) {
        this.manager = manager;
        this.file = file;
    }

    @NotNull
    @Override
    public File getFile() {
        return file;
    }
}
