/*
 * When run, fires the owning selection model's listeners with the model itself as the source.
 */
package norterex;

class SelectionNotifier implements Runnable {
    final RootSelectionModel owner;

    SelectionNotifier(RootSelectionModel owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.listeners.fire(owner);
    }
}
