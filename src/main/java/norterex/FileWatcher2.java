/*
 * Watches a repository's files and calls the callback's onFinished when a batch of changes alters
 * structure or content. The static factory builds the watcher and registers it with the registrar,
 * together with a FileSupplier for the root's metadata directory; unregister removes it again.
 * lock and unlock bracket work whose own file changes should be ignored, as FileJob does around
 * its refresh.
 */
package norterex;

import java.io.File;
import org.jetbrains.annotations.NotNull;

final class FileWatcher2 implements FileChangesListener {
    private final File file;
    private final FileTaskCallback callback;
    /**
     * True while a job holds the lock; onChanges drops every event in that time, so those events
     * are lost rather than queued.
     */
    private boolean locked;
    private final FileChangeRegistrar registry;

    /**
     * The only way to create a watcher, since the constructor is private. The returned watcher is
     * already registered, so whoever receives it should call unregister when done.
     */
    public static FileWatcher2 createFileWatcher(@NotNull final RepositoryFileMapper fileMapper, @NotNull final FileTaskCallback contextCommands, @NotNull final FileChangeRegistrar fileWatcher) {
        if (fileMapper == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (contextCommands == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        if (fileWatcher == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        }
        final File file = fileMapper.getFile();
        final FileWatcher2 watcher = new FileWatcher2(file, contextCommands, fileWatcher);
        fileWatcher.register(watcher, file, new FileSupplier(file));
        return watcher;
    }

    private FileWatcher2(@NotNull final File file, @NotNull final FileTaskCallback contextCommands, @NotNull final FileChangeRegistrar fileWatcher) {
        if (file == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (contextCommands == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        if (fileWatcher == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        }
        this.file = file;
        this.callback = contextCommands;
        this.registry = fileWatcher;
    }

    @Override
    public void onChanges(final FileChanges fileChanges) {
        if (this.locked) {
            return;
        }
        // HgStateWatcher summarizes the batch; a batch that changes neither structure nor content
        // is ignored.
        final ChangeSnapshot summary = HgStateWatcher.compute(fileChanges);
        if (!summary.isStructureChanged() && !summary.isContentChanged()) {
            return;
        }
        this.callback.onFinished();
    }

    public void lock() {
        // lock and unlock do not nest: locking twice, or unlocking a watcher that is not locked,
        // fails Preconditions.check.
        Preconditions.check(!this.locked);
        this.locked = true;
    }

    public void unlock() {
        Preconditions.check(this.locked);
        this.locked = false;
    }

    public void unregister() {
        this.registry.unregister(this);
    }
}
