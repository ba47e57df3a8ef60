/*
 * View mode listener. A mode switch reloads the selection so that the lists matching the new mode
 * are filled, then notifies listeners.
 */
package norterex;

class StateRefreshListener implements com.miratra.core.gui.ViewListener {
    final RevisionSelection owner;

    StateRefreshListener(RevisionSelection owner) {
        this.owner = owner;
    }

    @Override
    public void viewChanged() {
        owner.reload();
        owner.notifyChanged();
    }
}
