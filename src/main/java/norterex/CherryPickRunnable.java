/*
 * Runnable that defers a cherry-pick: when run, it calls cherryPickCommits on its owner with the
 * commit list and branch context captured at construction.
 */
package norterex;

import java.util.List;

class CherryPickRunnable
        implements Runnable
{
    final List commits;
    final BranchContext workingState;
    final CherryPickListCommitsAction owner;

    CherryPickRunnable(
            final CherryPickListCommitsAction owner,
            final List commits,
            final BranchContext workingState)
    {
        this.owner = owner;
        this.commits = commits;
        this.workingState = workingState;
    }

    @Override
    public void run()
    {
        owner.cherryPickCommits(commits, workingState);
    }
}
