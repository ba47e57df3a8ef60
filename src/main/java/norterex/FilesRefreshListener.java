/*
 * Callback for commit table changes that reloads the selection, then notifies its listeners.
 */
package norterex;

class FilesRefreshListener implements Callback {
    final RevisionSelection owner;

    FilesRefreshListener(RevisionSelection owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.reload();
        owner.notifyChanged();
    }
}
