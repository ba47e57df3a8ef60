/*
 * Does nothing once the owner's table is disposed; otherwise re-reads the focused item's state
 * with visuals refreshed.
 */
package norterex;

class RefreshTask7 implements Runnable {
    final EventHandler owner;

    RefreshTask7( final EventHandler owner ) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if ( owner.owner.source.isDisposed() )
            return;
        owner.owner.notifyState( true );
    }
}
