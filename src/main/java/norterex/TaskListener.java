package norterex;

/**
 * Resumes the commit dialog's commit on the staged-changes choice (8) and the all-changes choice (4).
 */
class TaskListener extends AbstractAction
{
    final CommitDialog2 panel;

    TaskListener(final CommitDialog2 panel) {
        super();
        this.panel = panel;
    }

    @Override
    protected void execute() {
        this.panel.proceedCommit();
    }

    @Override
    public void onEvent(final int n) {
        // Other event codes are ignored.
        if (n == 8) {
            this.execute();
        }
        else if (n == 4) {
            // event 4, commit all changes, takes the local changes as the selection
            this.panel.hasLocalSelection = true;
            this.execute();
        }
    }
}
