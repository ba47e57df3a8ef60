/*
 * Runs after CherryPickPrepareTask has loaded the parent commits of the chosen commit, and decides
 * how the cherry-pick goes on. If there is no parent to choose, it asks for a plain confirmation;
 * otherwise it opens a parent selection dialog.
 */
package norterex;

import java.util.List;

class CherryPickCompletion
        implements ActionHandler
{
    final List commits;
    final CherryPickPrepareTask parent;

    CherryPickCompletion(
            final CherryPickPrepareTask prepareTask,
            final List commits)
    {
        this.parent = prepareTask;
        this.commits = commits;
    }

    @Override
    public void run(final ActionContext owner)
    {
        if (owner == null)
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0")); //$NON-NLS-1$ //$NON-NLS-2$
        }

        // Fewer than two entries means the commit has at most one parent, so there is nothing to
        // choose between; a non-null commit on the owner also takes this direct path.
        if (    commits.size() < 2 ||
                parent.owner.commit != null)
        {
            parent.owner.confirmAndCherryPick(
                    "This will cherry-pick the selected commit into the Working Tree.", //$NON-NLS-1$
                    parent.workingState,
                    new CherryPickSingleCallback(this));

            return;
        }

        // The array exists only off git-flow branches, and the same array reaches both the dialog
        // and ApplyRevisionCallback.
        final boolean flags[] =
                GitFlowConfig.isNotOnGitFlowBranch(parent.workingState ) ?
                        new boolean[1] : null;
        final ParentSelectionDialog dialog =
                ParentSelectionDialog.createWithFlags(
                        ParentSelectionDialog.wrapRevisions(commits),
                        flags,
                        parent.owner.repositoryContext.getActionContext());

        dialog.open(new ApplyRevisionCallback(this, dialog, flags));
    }
}
