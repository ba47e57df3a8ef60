/*
 * Turns model notifications into a state re-read on the SWT thread: node changes, sub-events and
 * progress events each schedule a RefreshTask7 for the owning StateWatcher, while plain change and
 * item events are ignored.
 */
package norterex;

import com.miratra.core.gui.SwtThreads;
import org.jetbrains.annotations.NotNull;

class EventHandler implements ModelListener {
    final StateWatcher owner;
    EventHandler(final StateWatcher owner) {
        this.owner = owner;
    }

    @Override
    public void fireChanged( @NotNull final RepositoryEvent event ) {
    }

    @Override
    public void fireNodeChanged( @NotNull final ConfigurableItem event ) {
        SwtThreads.runInSwtThread( new RefreshTask7( this ) );
    }

    @Override
    public void fireSubEvent( @NotNull final NodeData event ) {
        // The sub-event must also be a ConfigurableItem, or the cast throws ClassCastException.
        fireNodeChanged( (ConfigurableItem) event );
    }

    @Override
    public void fireEvent( @NotNull final NodeWithItems event ) {
    }

    @Override
    public void fireProgress( @NotNull final RepositoryEvent event, @NotNull final EventContext context ) {
        // A scan ended, as after a command or a refresh: the refs it may have changed load again.
        SwtThreads.runInSwtThread( new RefreshTask7( this ) );
    }
}
