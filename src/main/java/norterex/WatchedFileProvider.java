/*
 * Supplies the watcher's extra file as the watch target; FileWatcher.start passes one instance to
 * both registrations, the one for the root and the one for the file.
 */
package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

class WatchedFileProvider implements WatchOptions {
    final FileWatcher watcher;

    
    WatchedFileProvider(final FileWatcher owner) { this.watcher = owner; }
    
    
    @NotNull
    @Override
    public File getFile() {
        return this.watcher.watchedFile;
    }
}
