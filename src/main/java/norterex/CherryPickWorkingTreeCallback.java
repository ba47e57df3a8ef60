package norterex;

import java.util.List;

/**
 * Starts a multi-commit cherry-pick without a parent number, passing on the dialog's toggle state.
 */
class CherryPickWorkingTreeCallback
        extends ToggleState
{
    final BranchContext workingState;
    final List commits;
    final CherryPickAction3 owner4;

    CherryPickWorkingTreeCallback(
            final CherryPickAction3 owner4,
            final BranchContext workingState,
            final List commits)
    {
        super(owner4);
        this.owner4 = owner4;
        this.workingState = workingState;
        this.commits = commits;
    }

    @Override
    protected void setEnabled(final boolean flag)
    {
        owner4.startCherryPick(
                workingState,
                commits,
                null,
                flag);
    }
}
