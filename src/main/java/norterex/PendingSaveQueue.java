/*
 * Debounces writes of edited diff content per file. Each schedule replaces the pending task for
 * that file and starts a 500 ms timer, and a timer runs only the task that is still current.
 * Head-save tasks (LockedGitAction) and working-save tasks (GitAction) use separate maps, so one
 * never cancels the other. Both schedule methods must run on the SWT thread, and setPanel must
 * come first because tasks capture the panel when they are built.
 */
package norterex;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import com.miratra.core.gui.SwtThreads;
import org.jetbrains.annotations.NotNull;

class PendingSaveQueue {

    private final Map fileToHeadCache;
    private final Map fileToWorkingCache;
    private final RepositoryOpener options;
    private final ChangeNotifier notifier;
    final Config2 config;
    final ParentWindow parent;
    private StagingDiffPanel panel;

    public PendingSaveQueue(@NotNull RepositoryOpener options, @NotNull ChangeNotifier notifier, @NotNull Config2 config, @NotNull ParentWindow parent) {
        this.options = options;
        this.notifier = notifier;
        this.config = config;
        this.parent = parent;
        this.fileToHeadCache = new HashMap();
        this.fileToWorkingCache = new HashMap();
    }

    public void setPanel(StagingDiffPanel panel) {
        this.panel = panel;
    }

    public void scheduleHeadSave(RepositoryFile fileRef, String listener, FileContent sink, CharsetSpec handler) {
        SwtThreads.checkSwtThread();
        scheduleExpiry(fileRef.getFile(), new LockedGitAction(fileRef, listener, sink, handler, this.options, this.notifier, this.panel, this.parent), this.fileToHeadCache);
    }

    public void scheduleWorkingSave(RepositoryFile fileRef, String listener, FileContent sink, CharsetSpec handler) {
        SwtThreads.checkSwtThread();
        scheduleExpiry(fileRef.getFile(), new GitAction(fileRef, listener, sink, handler, this.options, this.notifier, this.panel, this.parent), this.fileToWorkingCache);
    }

    private void scheduleExpiry(File file, RepositoryTask action, Map map) {
        // The put replaces any pending task for the file. A timer starts every time, and stale
        // timers return without effect.
        map.put(file, action);
        SwtThreads.scheduleTimer(500, new DelayedSaveRunnable(this, map, file, action));
    }
}
