/*
 * Clears the owning command's saved edit, so a later execute opens the commit's own message
 * without offering a choice.
 */
package norterex;

class EditMessageCleanup implements Runnable {
    final EditMessageStartCallback owner;

    EditMessageCleanup(EditMessageStartCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.owner.lastEditedSubject = null;
        this.owner.owner.pendingEdit = null;
    }
}
