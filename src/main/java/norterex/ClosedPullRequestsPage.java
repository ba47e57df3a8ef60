/*
 * A checkable action, "Show Closed Pull Requests", whose check mark mirrors the enabled state of a
 * ReviewTarget. A click writes the check mark into the target. Changes coming from the target
 * return through ClosedPullRequestsListener and ClosedPullRequestsRefresher, which call refresh on
 * the SWT thread.
 */
package norterex;

public class ClosedPullRequestsPage extends ActionBase<CommitListModel2> {
    public ClosedPullRequestsPage(CommitListModel2 actionTarget, ReviewTarget target) {
        super(actionTarget);
        if (actionTarget == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            this.target = target;
            this.setCheckable(true);
            target.addListener2(new ClosedPullRequestsListener(this));
            this.setText("Show Closed Pull Requests");
            // The initial sync makes the check mark match the target before any change event
            // arrives.
            this.refresh();
        }
    }

    @Override
    protected boolean include(Ancestor actionTarget) {
        if (actionTarget == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            // Inclusion depends only on the target's isSelected; the action target argument is
            // only null-checked.
            return this.target.isSelected();
        }
    }

    @Override
    protected void onItemSelected(Object actionTarget) {
        if (actionTarget == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            // The enabled state of the target follows the check mark, which the click has just set.
            this.target.setEnabled(this.isSelected());
        }
    }

    /**
     * Copies isEnabled2 into the check mark. Called from the constructor and, through
     * ClosedPullRequestsRefresher, on each target change.
     */
    final void refresh() {
        this.setSelected(this.target.isEnabled2());
    }

    private final ReviewTarget target;
}
