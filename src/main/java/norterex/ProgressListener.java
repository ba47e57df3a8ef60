/*
 * Callbacks for file state changes and for the end of a run; FileWatcher always passes false to
 * onStateChanged, and HistoryTaskBody passes false to onRunFinished.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public interface ProgressListener {
    public void onStateChanged(boolean isLiveEvent);

    
    public void onRunFinished(final boolean dispatchEvents, @NotNull final TextSink rootDir, @NotNull final CancelToken lock);
}
