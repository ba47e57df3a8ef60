/*
 * Follows the focused item of a RepositoryTreeTable and hands its resolved form to onStateChanged.
 * attachListeners registers a CloseCallback on the table and an EventHandler on the given
 * listener, and both end in notifyState.
 */
package norterex;

import org.jetbrains.annotations.Nullable;

public abstract class StateWatcher
{
    final RepositoryTreeTable source;

    protected abstract void onStateChanged( @Nullable final ResolvedItem2 item, final boolean refreshVisuals );

    protected StateWatcher( final RepositoryTreeTable source ) {
        this.source = source;
    }

    protected void attachListeners( final CompositeListener listener ) {
        source.addSelectionListener(new CloseCallback(this));
        listener.addListener( new EventHandler( this ) );
    }

    /**
     * Passes null when nothing is focused or the focused item has no resolved form.
     */
    void notifyState( final boolean refreshVisuals ) {
        final ConfigurableItem item = source.getFocusedItem();

        if ( item == null )
        {
            onStateChanged( null, refreshVisuals );
            return;
        }

        final ResolvedItem2 resolvedItem = item.getResolved();
        if ( resolvedItem == null )
        {
            onStateChanged( null, refreshVisuals );
            return;
        }

        onStateChanged( resolvedItem, refreshVisuals );
    }
}
