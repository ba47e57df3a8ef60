/*
 * Runnable that asks the commit dialog to confirm the commit.
 */
package norterex;

class OwnerRunnable implements Runnable
{
    final CommitDialog2 panel;

    OwnerRunnable(final CommitDialog2 panel) {
        this.panel = panel;
    }

    @Override
    public void run() {
        this.panel.confirmCommit();
    }
}
