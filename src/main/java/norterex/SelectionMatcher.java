/*
 * Condition checked against the jump action's change list. Each check scans the list in order,
 * selects the first entry whose path equals the target's, and reports success. While the list
 * doesn't exist yet, or holds no such entry, it reports false.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Holds once the change list shows the target's file; the file's entry is then selected, so that
 * its changes are displayed.
 */
final class SelectionMatcher implements Condition {
    private final JumpToCommitAction action;
    private final ChangedFileTarget target;

    SelectionMatcher(@NotNull JumpToCommitAction action, @NotNull ChangedFileTarget target) {
        this.action = action;
        this.target = target;
    }

    @Override
    public boolean isSatisfied() {
        final AccountTable changeList = action.toolbarModel.changeList;
        // The toolbar model may not have a change list yet; false leaves the condition unmet.
        if (changeList == null) {
            return false;
        }
        for (Object item : changeList.getItems()) {
            final CommitPickState change = (CommitPickState) item;
            if (change.getCommit().equals(target.getPath())) {
                changeList.setSelectedItem(change);
                return true;
            }
        }
        return false;
    }
}
