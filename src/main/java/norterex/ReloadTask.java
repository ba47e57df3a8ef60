/*
 * Reloads the owner's comments unless the comment table has already been disposed.
 */
package norterex;

class ReloadTask implements Runnable {
    final CommentsSection owner;

    ReloadTask(CommentsSection owner) {
        this.owner = owner;
    }

    public void run() {
        if (!this.owner.table.isDisposed()) {
            this.owner.updateComments();
        }
    }
}
