package norterex;

/**
 * Refreshes the commit panel on task events 8 and 4.
 */
class TaskListener extends AbstractAction
{
    final CommitPanel panel;

    TaskListener(final CommitPanel panel) {
        this.panel = panel;
        super();
    }

    @Override
    protected void execute() {
        this.panel.updateView();
    }

    @Override
    public void onEvent(final int n) {
        // Other event codes are ignored.
        if (n == 8) {
            this.execute();
        }
        else if (n == 4) {
            // event 4 additionally marks a pending refresh
            this.panel.pendingRefresh = true;
            this.execute();
        }
    }
}
