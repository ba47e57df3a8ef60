/*
 * Toggle callback that starts a cherry-pick of a whole stored commit list onto the stored branch
 * context and forwards the toggle's flag. Unlike CherryPickSingleCallback, it receives its list
 * directly rather than deriving it from one commit reference.
 */
package norterex;

import java.util.List;

class CherryPickWorkingTreeCallback
        extends ToggleState
{
    final BranchContext workingState;
    final List commits;
    final CherryPickListCommitsAction cherryPick;

    CherryPickWorkingTreeCallback(
            final CherryPickListCommitsAction cherryPick,
            final BranchContext workingState,
            final List commits)
    {
        super(cherryPick);
        this.cherryPick = cherryPick;
        this.workingState = workingState;
        this.commits = commits;
    }

    @Override
    protected void setEnabled(final boolean flag)
    {
        cherryPick.startCherryPick(
                workingState,
                commits,
                null,
                flag);
    }
}
