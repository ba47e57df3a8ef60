package norterex;

import com.miratra.core.gui.SwtThreads;
import org.jetbrains.annotations.NotNull;

class EventHandler implements EventListener {
    final StateWatcher owner;
    EventHandler(final StateWatcher owner) {
        this.owner = owner;
    }

    @Override
    public void onBegin( @NotNull final RepositoryEvent event ) {
    }

    @Override
    public void onFinished( @NotNull final FinishEvent event ) {
        // Finished events may arrive off the UI thread, so the refresh is moved to the SWT thread.
        SwtThreads.runInSwtThread( new RefreshTask7( this ) );
    }

    @Override
    public void onProgress( @NotNull final ProgressEvent event ) {
    }

    @Override
    public void onUpdate( @NotNull final RepositoryEvent event, @NotNull final EventContext context ) {
    }
}
