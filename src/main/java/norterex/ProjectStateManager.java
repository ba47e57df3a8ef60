/*
 * Keeps one state object per project file under the instance monitor, together with a version
 * counter and lifecycle listeners. Subclasses supply the state source: save passes it to the state
 * store, while saveNow writes it on the calling thread. A StateSaveListener registered at
 * construction calls save on model progress events. ProjectStateSource drives a write by notifying
 * the listeners, replacing the states through copyStates and restoreStates, and then bumping the
 * version.
 */
package norterex;

import com.miratra.core.gui.SwtThreads;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.jetbrains.annotations.NotNull;

public abstract class ProjectStateManager {

    /**
     * Read once at class load. The "projectState.enabled" key takes precedence, then
     * "project-state.enabled" is consulted, and if both are missing project state is enabled.
     */
    private static final boolean PROJECT_STATE_ENABLED =
            ConfigReader.getBoolean("projectState.enabled",
                                    ConfigReader.getBoolean("project-state.enabled", true));

    protected abstract StateSource createSource();

    private final StateStore store;
    private final Map<File, Object> states = new HashMap<File, Object>();
    private final List<StateLifecycleListener> listeners = new ArrayList<StateLifecycleListener>();
    private boolean disposed;
    private long version;

    protected ProjectStateManager(CompositeListener compositeListener, Config2 config) {
        this.store = new StateStore(config);

        compositeListener.addListener(new StateSaveListener(this));
    }

    public final synchronized long getVersion() {
        return version;
    }

    public final synchronized void incrementVersion() {
        version++;
    }

    public final void addListener(@NotNull StateLifecycleListener changeListener) {
        listeners.add(changeListener);
    }

    public final synchronized boolean isDisposed() {
        return disposed;
    }

    public final synchronized void dispose() {
        // A second dispose fails the state check. After disposal the map stays empty, because
        // restoreStates ignores any further updates.
        Preconditions.checkState(!disposed);

        states.clear();
        disposed = true;
    }

    public final void save() {
        if (!PROJECT_STATE_ENABLED) {
            return;
        }

        StateSource source = createSource();
        if (source == null) {
            return;
        }

        store.write(source);
    }

    /**
     * A variation of {@link #save()} that writes the source directly on the calling thread.
     */
    public final void saveNow() {
        // Must not run on the SWT UI thread, because the source is written synchronously here.
        SwtThreads.checkNotSwtThread();

        if (!PROJECT_STATE_ENABLED) {
            return;
        }

        StateSource source = createSource();
        if (source == null) {
            return;
        }

        // The store receives only the no-op source, and the real state is written below. A
        // cancellation is swallowed, so saveNow still returns normally.
        store.write(new EmptyStateSource(this));
        try {
            source.write(CancelToken.NONE);
        }
        catch (Cancellation e) {
            //nothing to do
        }
    }

    final void notifyStart() {
        for (StateLifecycleListener listener : listeners) {
            listener.beforeChange();
        }
    }

    final void notifyEnd() {
        for (StateLifecycleListener listener : listeners) {
            listener.afterChange();
        }
    }

    protected final synchronized Object getState(ResolvedItem2 file) {
        return states.get(file.getFile());
    }

    /**
     * Returns a copy, so callers can read and edit it without holding this monitor.
     */
    synchronized Map<File, Object> copyStates() {
        return new HashMap<File, Object>(states);
    }

    synchronized void restoreStates(Map<File, Object> states) {
        if (isDisposed()) {
            return;
        }

        this.states.clear();
        this.states.putAll(states);
    }

    public synchronized void forEachState(@NotNull StateVisitor visitor) {
        for (Map.Entry<File, Object> entry : states.entrySet()) {
            visitor.visit(entry.getKey(), entry.getValue());
        }
    }
}
