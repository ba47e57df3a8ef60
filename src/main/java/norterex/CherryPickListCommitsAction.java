/*
 * Action bound to a commit list model: include enables it for working-tree views with visible
 * items, and selecting it runs cherryPick. That method checks a detached head, validates the items
 * and may ask about unpushed commits, then performCherryPick asks for merge confirmation.
 * cherryPickCommits either confirms several commits at once or prepares a single commit's parents
 * before startCherryPick registers the operation. Dialog and task callbacks call back into the
 * package-private methods, so the order of steps is spread over several classes.
 */
package norterex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Cherry-picks the visible commits of the list model into the working tree, with confirmation
 * dialogs on the way.
 */
final class CherryPickListCommitsAction
        extends ActionBase
{
    /**
     * May be null; when non-null, unpushed commits trigger an extra confirmation and the parent
     * selection dialog is skipped.
     */
    final RepositoryFeatures commit;
    /**
     * Supplies the action context for dialogs and the operation filter that runs the work.
     */
    final AppliedContext repositoryContext;
    /**
     * Only its isCommitOnly result is read, passed as the operation's appendOrigin.
     */
    private final CherryPickCommitSource commitSource;
    private final RepositoryState4 options;
    /**
     * Passed to CherryPickHandler.isCommitEnabled, whose answer goes to the two-choice confirm
     * dialog.
     */
    final ActionCallback callback;

    public CherryPickListCommitsAction(
            final CommitListModel2 model,
            final RepositoryFeatures commit,
            final AppliedContext repositoryContext,
            final CherryPickCommitSource commitSource,
            final RepositoryState4 options,
            final ActionCallback callback)
    {
        super(model);

        // commit may be null, so it is the one argument not checked here.
        if (model == null)
        {
            // The message names the parameter by its zero-based position.
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0")); //$NON-NLS-1$ //$NON-NLS-2$
        }
        if (repositoryContext == null)
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2")); //$NON-NLS-1$ //$NON-NLS-2$
        }
        if (commitSource == null)
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3")); //$NON-NLS-1$ //$NON-NLS-2$
        }
        if (options == null)
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4")); //$NON-NLS-1$ //$NON-NLS-2$
        }
        if (callback == null)
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "5")); //$NON-NLS-1$ //$NON-NLS-2$
        }

        this.commit = commit;
        this.repositoryContext = repositoryContext;
        this.commitSource = commitSource;
        this.options = options;
        this.callback = callback;

        // Registers itself so the model can query include and call invoke.
        model.addListener(this);
    }

    /**
     * Runs the checks in order: detached state, validation, unpushed commits, then the merge
     * confirmation.
     */
    protected void cherryPick(final CommitListModel2 model)
    {
        if (model == null)
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0")); //$NON-NLS-1$ //$NON-NLS-2$
        }

        final BranchContext branch = model.getSelectedRef(true);

        // On a detached branch the check below can end the action before any dialog about the
        // commits.
        if (branch.getHead() == null)
        {
            // Only a true result ends the action here; a false one lets it go on to the checks
            // below.
            if (OperationApplicability.isOperationApplicable(
                    branch,
                    CherryPickTexts.dialogTitle(),
                    false,
                    options,
                    repositoryContext))
            {
                return;
            }
        }

        // The same selection query as in canCherryPick, so an enabled action sees the same items
        // here.
        final List list = model.getVisibleItems(false, false);

        try
        {
            // Throws for lists that cannot be picked, and its message is shown as is.
            CherryPickRevertValidator.validateCherryPick(list);
        }
        catch (final InvalidFileException e)
        {
            Dialogs.showError(
                    CherryPickTexts.dialogTitle(),
                    "Cherry-pick is not possible.", //$NON-NLS-1$
                    e.getMessage(),
                    false,
                    repositoryContext.getActionContext());

            return;
        }

        // Stops at the first unpushed commit; if the user confirms, the callback resumes with
        // performCherryPick.
        if (commit != null)
        {
            // Each item is tested for a pushed revision; a single failure is enough to ask.
            for (final Iterator itr = list.iterator(); itr.hasNext();)
            {
                final RepositoryTreeNode blob = (RepositoryTreeNode)itr.next();

                if (!BranchTracking.isValidRevision(Preconditions.checkNotNull(blob.getRepository()).getData()))
                {
                    new ConfirmDialog(
                            CherryPickTexts.dialogTitle(),
                            "Do you want to cherry-pick unpushed commits?", //$NON-NLS-1$
                            MergeTexts.notPushedWarning(),
                            CherryPickTexts.buttonLabel(),
                            false,
                            null,
                            repositoryContext.getActionContext())
                        .open(new CherryPickConfirmedAction(this, list, branch));

                    return;
                }
            }
        }

        // Reached when commit is null or every item is pushed.
        performCherryPick(list, branch);
    }

    protected boolean canCherryPick(final CommitListModel2 model)
    {
        if (model == null)
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0")); //$NON-NLS-1$ //$NON-NLS-2$
        }

        // Enabled only for a working directory view with at least one visible item.
        return model.isWorkingTree() && model.getVisibleItems(false, false).size() > 0;
    }

    final void performCherryPick(
            final List list,
            final BranchContext branch)
    {
        // The merge confirmation runs a CherryPickRunnable that gets the same list and branch.
        MergeActions.confirmMergeAndRun(
                "Cherry-Pick", //$NON-NLS-1$
                commit,
                repositoryContext.getActionContext(),
                new CherryPickRunnable(this, list, branch));
    }

    final void cherryPickCommits(
            final List list,
            final BranchContext branch)
    {
        // Guards list.get(0) below.
        if (list.isEmpty())
        {
            return;
        }

        // Several commits are gathered in reverse order: each one is inserted at index 0, so items
        // A, B, C become C, B, A.
        if (list.size() > 1)
        {
            final List commitIds = new ArrayList();

            RepositoryTreeNode node;

            // The add sits in the loop's update clause, so for each item it runs after node has
            // been read.
            for (final Iterator itr =
                    list.iterator();
                    itr.hasNext();
                    commitIds.add(0, node.getCommit()))
            {
                node = (RepositoryTreeNode)itr.next();
            }

            confirmAndCherryPick(
                    "This will cherry-pick the selected commits into the Working Tree.", //$NON-NLS-1$
                    branch,
                    new CherryPickWorkingTreeCallback(this, branch, commitIds));

            return;
        }

        // A single item skips the several-commits confirmation.
        final RevisionId commitId = ((RepositoryTreeNode)list.get(0)).getCommit();

        // A single item without a commit id does nothing.
        if (commitId == null)
        {
            return;
        }

        // Parent commits are loaded first so merge commits can ask which parent to use.
        repositoryContext.getOperationFilter().register(
                new CherryPickPrepareTask(this, branch, commitId));
    }

    /**
     * parentNumber null means no parent was chosen; flag comes from the confirm dialog's toggle.
     */
    final void startCherryPick(
            final BranchContext branch,
            final List list,
            final Integer parentNumber,
            final boolean flag)
    {
        // The branch context serves as the operation's file mapper; no branch is checked out, flag
        // decides committing and parentNumber is the mainline parent.
        repositoryContext.getOperationFilter().register(
                new CherryPickCommitsOperation(
                        branch,
                        list,
                        parentNumber,
                        flag,
                        commitSource.isCommitOnly(),
                        null,
                        null,
                        options,
                        null),
                new PrefixFilter(CherryPickTexts.operationName()));
    }

    /**
     * Outside a git-flow branch a plain confirm is shown; otherwise a choice that also offers
     * committing.
     */
    final void confirmAndCherryPick(
            final String details,
            final BranchContext branch,
            final ToggleState toggle)
    {
        final String question = "Do you want to cherry-pick?"; //$NON-NLS-1$
        final ActionContext owner = repositoryContext.getActionContext();

        // The plain confirm is shown when isNotOnGitFlowBranch returns false, and the two-choice
        // dialog when it returns true.
        if (!GitFlowConfig.isNotOnGitFlowBranch(branch))
        {
            new ConfirmDialog(
                    CherryPickTexts.dialogTitle(),
                    question,
                    details,
                    CherryPickTexts.buttonLabel(),
                    false,
                    null,
                    owner)
                .open(new CherryPickConfirmTask(this, toggle));
        }
        else
        {
            ConfirmDialog.show(
                    CherryPickTexts.dialogTitle(),
                    question,
                    details,
                    "Cherry-Pick && Commit", //$NON-NLS-1$
                    CherryPickTexts.buttonLabel(),
                    CherryPickHandler.isCommitEnabled(callback),
                    false,
                    owner)
                .open(toggle);
        }
    }

    /**
     * The model is enabled when canCherryPick accepts it.
     */
    @Override
    protected boolean include(final Ancestor ancestor)
    {
        // The ancestor is cast to CommitListModel2, the model type the constructor registered
        // with.
        return canCherryPick((CommitListModel2)ancestor);
    }

    @Override
    protected void onItemSelected(final Object object)
    {
        cherryPick((CommitListModel2)object);
    }
}
