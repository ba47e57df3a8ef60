/*
 * Dialog callback that holds a commit list and branch context until the dialog fires, then hands
 * both to CherryPickListCommitsAction.performCherryPick.
 */
package norterex;

import java.util.List;

class CherryPickConfirmedAction
        extends DialogCallback
{
    final List commits;
    final BranchContext workingState;
    final CherryPickListCommitsAction parent;

    CherryPickConfirmedAction(
            final CherryPickListCommitsAction parent,
            final List commits,
            final BranchContext workingState)
    {
        this.parent = parent;
        this.commits = commits;
        this.workingState = workingState;
    }

    @Override
    protected void run()
    {
        parent.performCherryPick(commits, workingState);
    }
}
