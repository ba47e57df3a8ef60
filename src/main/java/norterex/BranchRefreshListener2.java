/*
 * Callback that reloads its RevisionSelection and then notifies the selection's listeners.
 */
package norterex;

class BranchRefreshListener2 implements Callback {
    final RevisionSelection owner;

    BranchRefreshListener2(RevisionSelection owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.reload();
        owner.notifyChanged();
    }
}
