/*
 * Watches a file root and one extra file, and reports relevant changes to a progress listener by
 * calling onStateChanged with false. start registers the watcher for the root and, when
 * PathUtils.relativize finds no relative path from the root to the file, also for the file itself;
 * stop unregisters it. suspend and resume bracket periods in which incoming changes are ignored,
 * and each must alternate with the other.
 */
package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

final class FileWatcher implements FileChangesListener {
    private final FileRoot owner;
    private final FileChangeRegistrar registry;
    private final ProgressListener listener;
    final File watchedFile;
    private boolean suspended;

    
    public FileWatcher(@NotNull final FileRoot owner, @NotNull final File watchedFile, @NotNull final ProgressListener listener, @NotNull final FileChangeRegistrar registry) {
        this.owner = owner;
        this.watchedFile = watchedFile;
        this.listener = listener;
        this.registry = registry;
    }
    
    
    @Override
    public void onChanges(final FileChanges change) {
        // Changes arriving while suspended are dropped, not queued for later.
        if (this.suspended) { return; }
        // A change to the watched file always counts; any other change counts only when its
        // summary is a creation, modification or deletion.
        if (change.getFile().equals(this.watchedFile)) {
            this.listener.onStateChanged(false);
            return;
        }

        final ChangeSummary status = ChangeUtils.statusOf(change);
        if (status.isCreated() || status.isModified() || status.isDeleted()) { this.listener.onStateChanged(false); }
    }


    public void start() {
        final WatchedFileProvider provider = new WatchedFileProvider(this);
        this.registry.register(this, this.owner.getFile(), provider);
        final FilePath relative = PathUtils.relativize(this.owner.getFile(), this.watchedFile);
        if (relative == null) { this.registry.register(this, this.watchedFile, provider); }
    }


    public void suspend() {
        // checkState makes a second suspend without an intervening resume fail, and resume
        // likewise requires a preceding suspend.
        Preconditions.checkState(!this.suspended);
        this.suspended = true;
    }


    public void resume() {
        Preconditions.checkState(this.suspended);
        this.suspended = false;
    }


    public void stop() { this.registry.unregister(this); }
}
