package norterex;

/**
 * Runnable wrapper that forwards to the commit panel.
 */
class OwnerRunnable implements Runnable
{
    final CommitPanel panel;

    OwnerRunnable(final CommitPanel panel) {
        this.panel = panel;
    }

    @Override
    public void run() {
        CommitPanel.access$500(this.panel);
    }
}
