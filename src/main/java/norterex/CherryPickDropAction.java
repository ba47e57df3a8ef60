/*
 * Drop action that, once confirmed through AbstractDropAction, builds a CherryPickCommitsOperation
 * for the dropped graph nodes. The operation gets their object ids sorted, no mainline parent and
 * committing on. The target ref is checked out first, using the handler's workspace and view model
 * and the owner window.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Operation to cherry-pick commits from drop operation.
 */
class CherryPickDropAction
    extends AbstractDropAction
{
    final List commits;
    final RefName branch;
    /**
     * Handler whose context and view model supply the operation's settings.
     */
    final CommitDropHandler owner;

    CherryPickDropAction(CommitDropHandler owner, @NotNull final String details,
                      @NotNull final String title, @NotNull final String message,
                      @NotNull final RepositoryFileMapper contextServices, @NotNull final AppliedContext dispatcher,
                      @NotNull final List commits, @NotNull final RefName targetRef)
    {
        super(details, title, message, contextServices, dispatcher);
        this.owner = owner;
        this.commits = commits;
        this.branch = targetRef;
    }

    @NotNull
    @Override
    protected NorteRexCommands createOperation(
        @NotNull final RepositoryFileMapper context, @NotNull final ActionContext ownerWindow)
    {
        final List commitIds;
        // The commit ids are sorted before cherry-picking, so the order in which they were dragged
        // does not matter.
        commitIds = CollectionSorter.sortedCopy(GraphNode.collectObjectIds(commits));

        // Whether the source SHA is appended (-x) follows the preference in the handler's context.
        return new CherryPickCommitsOperation(context, commitIds, null, true, owner.context.getLocks().isCommitOnly(), branch,
            owner.context.getWorkspace(), owner.viewModel, ownerWindow);
    }
}
