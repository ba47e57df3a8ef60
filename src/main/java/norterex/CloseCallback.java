/*
 * Registered by StateWatcher on its table; each change re-reads the focused item's state without
 * refreshing visuals.
 */
package norterex;

class CloseCallback implements CloseListener {
    final StateWatcher owner;
    CloseCallback(final StateWatcher owner) {
        this.owner = owner;
    }

    @Override
    public void changed() {
        owner.notifyState( false );
    }
}
