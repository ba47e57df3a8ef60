/*
 * Asks on every call whether the commit that the jump action's head provider shows now is the
 * target's ref, comparing the two with ObjectUtil.equal; it keeps no state of its own.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Holds once the files panel shows the target's commit, that is once the commit's information and
 * its changed files have been loaded.
 */
final class ModifiedFileFinder implements Condition {
    private final JumpToCommitAction action;
    private final ChangedFileTarget target;

    ModifiedFileFinder(@NotNull JumpToCommitAction action, @NotNull ChangedFileTarget target) {
        this.action = action;
        this.target = target;
    }

    @Override
    public boolean isSatisfied() {
        return ObjectUtil.equal(action.headProvider.getCurrentEntry(), target.getRef());
    }
}
