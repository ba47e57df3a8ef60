/*
 * Keeps one overridable listener per target and registers it with the file change registrar, so
 * changes under a target reach a TriggerAdapter or a temporary override. addTarget and
 * removeTarget register and unregister listeners, and setListener and clearListener swap the
 * override. createWatchSet fires a registrar batch for all current listeners. All access to the
 * map is synchronized on the manager.
 */
package norterex;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import org.jetbrains.annotations.NotNull;

public class TriggerManager {

    private static final Logger2 LOG = LoggerFactory.getLogger("norterex.refresh");

    private final Map<FileBackedItem, OverridableListener> triggers;
    private final PathChangeListener listener;
    private final FilePath root;
    private final FileChangeRegistrar watcher;

    public TriggerManager(@NotNull PathChangeListener listener,
                          @NotNull FilePath root,
                          @NotNull FileChangeRegistrar watcher) {
        this.triggers = new HashMap<FileBackedItem, OverridableListener>();
        this.listener = listener;
        this.root = root;
        this.watcher = watcher;
    }

    public final FilePath getRoot() {
        return root;
    }

    public synchronized void addTarget(@NotNull FileBackedItem target) {
        // Adding the same target twice fails this check; removeTarget must be called first.
        Preconditions.checkState(!triggers.containsKey(target));

        File configDir = target.getFile();
        File workingDir = target.getDirectory();
        File triggerDir;

        // The configuration directory becomes the trigger directory when FileUtil can relativize
        // it against the working directory. Otherwise, including when it is null, the working
        // directory is used and a warning is logged.
        if (configDir != null && FileUtil.relativize(workingDir, configDir) != null) {
            triggerDir = configDir;
        }
        else {
            LOG.warn("Using working tree root itself as trigger-directory (adminDirectory=" + configDir + ";workingTreeRoot=" + workingDir + ')');
            triggerDir = workingDir;
        }

        TriggerAdapter adapter = new TriggerAdapter(listener, target, root);
        OverridableListener r = new OverridableListener(adapter);

        triggers.put(target, r);
        watcher.register(r, workingDir, new RootFileSupplier(this, triggerDir));

        // When PathUtils cannot relativize the configuration directory against the working
        // directory, it is watched separately with the same listener, so its changes also reach
        // the adapter.
        if (configDir != null && PathUtils.relativize(workingDir, configDir) == null) {
            watcher.register(r, configDir, new AdminFileSupplier(this, configDir));
        }
    }

    public synchronized boolean hasTarget(FileBackedItem target) {
        return triggers.containsKey(target);
    }

    public synchronized void removeTarget(FileBackedItem target) {
        OverridableListener r = triggers.remove(target);
        if (r == null) {
            return;
        }

        watcher.unregister(r);
    }

    public synchronized void setListener(FileBackedItem target, FileChangesListener listener) {
        // The target must have been added before, or the check fails.
        OverridableListener r = Preconditions.checkNotNull(triggers.get(target));
        r.override = listener;
    }

    public synchronized void clearListener(FileBackedItem target) {
        OverridableListener r = Preconditions.checkNotNull(triggers.get(target));
        r.override = null;
    }

    @NotNull
    public ChangeBatch createWatchSet() {
        ChangeBatch watchSet = watcher.getBatch();
        HashSet<FileChangesListener> listeners;
        // Listeners are copied under the lock and fired outside it, so callbacks never run while
        // this monitor is held.
        synchronized (this) {
            listeners = new HashSet<FileChangesListener>(triggers.values());
        }
        watchSet.fireForFiles(listeners);
        return watchSet;
    }
}
