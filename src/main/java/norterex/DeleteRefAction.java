/*
 * Log action for deleting refs. As a menu action, it is enabled from the model's view mode and
 * deletes the whole selection through DeleteBranchAction. As a RefAction, it builds one
 * DeleteRefTask per ref, and that task calls back into confirmDeleteTag, confirmDeleteBranch or
 * deleteCommitRefs according to the ref kind. The confirmations open dialogs whose callbacks,
 * DeleteTagCallback and DeleteBranchTask, register the actual delete tasks with the context's
 * operation filter.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.graphics.Point;

final class DeleteRefAction
        extends ActionBase
        implements RefAction
{
    private final RefGraphModel graphModel;
    /**
     * DeleteBranchTask and DeleteTagCallback read this field directly to register their tasks, so
     * it is not private.
     */
    final AppliedContext repositoryContext;

    public static void showMenu(
            final Point point,
            final CommitListModel2 model,
            final com.miratra.core.gui.ContextMenu menu,
            final ActionGroupMenu actionModel)
    {
        // The cast relies on the action registered under sharedReviewKey being a DeleteRefAction;
        // getIcon returns that same key.
        MenuPopulator.addRefItems(
                point,
                model,
                menu,
                actionModel,
                true,
                false,
                true,
                true,
                true,
                (DeleteRefAction)actionModel.getAction(ActionKeys2.sharedReviewKey));
    }

    public DeleteRefAction(
            final CommitListModel2 model,
            final RefGraphModel graphModel,
            final AppliedContext repositoryContext)
    {
        super(model);

        if (model == null)
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0")); //$NON-NLS-1$ //$NON-NLS-2$
        }
        if (graphModel == null)
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1")); //$NON-NLS-1$ //$NON-NLS-2$
        }
        if (repositoryContext == null)
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2")); //$NON-NLS-1$ //$NON-NLS-2$
        }

        this.graphModel = graphModel;
        this.repositoryContext = repositoryContext;
        // The listener is registered only after every field has been assigned.
        model.addListener(this);
    }

    protected boolean canDelete(final CommitListModel2 model)
    {
        if (model == null)
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0")); //$NON-NLS-1$ //$NON-NLS-2$
        }

        // For a multiple selection, every item must report isEnabled false; a single enabled item
        // blocks deletion. For example, with three items of which the second is enabled, the loop
        // returns false when it reaches the second. A selection that is not multiple passes only
        // if it is a single selection, so an empty selection gives false.
        final ViewMode selection = model.getViewMode();

        if (selection.isMultiple())
        {
            final List list = selection.getItems();

            MergeStatus status;

            for (final Iterator itr = list.iterator(); itr.hasNext();)
            {
                status = (MergeStatus)itr.next();

                if (status.isEnabled())
                {
                    return false;
                }
            }

            return true;
        }
        else
        {
            return selection.isSingleSelection();
        }
    }

    protected boolean canDeleteAny(final CommitListModel2 model)
    {
        if (model == null)
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0")); //$NON-NLS-1$ //$NON-NLS-2$
        }

        final ViewMode selection = model.getViewMode();

        // Looser than canDelete: any multiple or single selection passes, whatever the items'
        // enabled states are.
        return selection.isMultiple() || selection.isSingleSelection();
    }

    protected void deleteSelected(final CommitListModel2 model)
    {
        if (model == null)
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0")); //$NON-NLS-1$ //$NON-NLS-2$
        }

        // The whole selection is deleted in one call, with the current view mode passed to
        // DeleteBranchAction.
        DeleteBranchAction.deleteSelected(
                model.getViewMode(),
                graphModel,
                repositoryContext);
    }

    @Override
    public ActionItem createItem(
            final String label,
            final RefName ref,
            final RepositoryTreeNode node,
            final CommitListModel2 model)
    {
        if (ref == null)
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1")); //$NON-NLS-1$ //$NON-NLS-2$
        }
        if (node == null)
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2")); //$NON-NLS-1$ //$NON-NLS-2$
        }
        if (model == null)
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3")); //$NON-NLS-1$ //$NON-NLS-2$
        }

        // The branch context of the selected ref becomes the RepositoryFileMapper the task uses.
        // It is captured when the item is created, not when it runs.
        final BranchContext branch = model.getSelectedRef(false);

        return new DeleteRefTask(this, label, ref, node, branch);
    }

    /**
     * The key this action is registered under in the log's menu.
     */
    @Override
    public ActionKey getIcon()
    {
        return ActionKeys2.sharedReviewKey;
    }

    @Override
    public String getName()
    {
        return "Delete"; //$NON-NLS-1$
    }

    @Override
    public String getLabel(final String label)
    {
    	// For example, the label "tag v" becomes Messages.toDialogLabel("Delete tag v").
    	return Messages.toDialogLabel("Delete " + label); //$NON-NLS-1$
    }

    void confirmDeleteTag(
            final RefName ref,
            final RepositoryFileMapper context)
    {
        final List list = new ArrayList();

        // Option 0 is the plain delete label. Option 1 is added only when the graph has visible
        // group names, and DeleteTagCallback treats index 1 as deleting from all remotes too.
        list.add(Messages.getDeleteLabel());

        if (graphModel.getVisibleGroupNames().size() > 0)
        {
            list.add("+ From All Remotes"); //$NON-NLS-1$
        }

        ChoiceDialog.show(
                "Delete Tag", //$NON-NLS-1$
                "Do you really want to delete the tag '" + ref.getShortName() + "'?", //$NON-NLS-1$ //$NON-NLS-2$
                "Restoring the affected commits might be difficult!", //$NON-NLS-1$
                list,
                0,
                repositoryContext.getActionContext())
            .open(new DeleteTagCallback(this, context, ref));
    }

    final void confirmDeleteBranch(
            final RefName ref,
            final boolean flag,
            final RepositoryFileMapper context)
    {
        // The flag chooses the warning text from DeleteBranchAction and is also passed to the
        // dialog; DeleteRefTask always passes true.
        final String message = DeleteBranchAction.getRestoreWarning(flag);

        new ConfirmDialog(
                "Delete Local Branch", //$NON-NLS-1$
                "Do you really want to delete the local branch '" + ref.getShortName() + "'?", //$NON-NLS-1$ //$NON-NLS-2$
                message,
                "Delete Branch", //$NON-NLS-1$
                flag,
                null,
                repositoryContext.getActionContext())
            .open(new DeleteBranchTask(this, context, ref));
    }

    void deleteCommitRefs(
            final RefTarget entry,
            final RepositoryFileMapper context)
    {
        // Remote branches bypass the local confirmation dialogs; confirmRemoteDelete receives a
        // one-element list holding the entry's ref.
        DeleteBranchAction.confirmRemoteDelete(
                Collections.singletonList(entry.getRef()),
                context,
                repositoryContext.getOperationFilter(),
                repositoryContext.getActionContext());
    }

    static RefTarget createDeleteRef(
            final RevisionId commit,
            final RefName ref)
    {
        // Pairs the ref with the commit it points at, which DeleteRefTask takes from its tree
        // node.
        return new BranchWithCommit(
                commit,
                ref);
    }

    @Override
    protected boolean include(final Ancestor ancestor)
    {
        // include applies the strict canDelete test, while matchBridge applies the looser
        // canDeleteAny test.
        return canDelete((CommitListModel2)ancestor);
    }

    @Override
    protected boolean matchBridge(final Object object)
    {
        return canDeleteAny((CommitListModel2)object);
    }

    @Override
    protected void onItemSelected(final Object object)
    {
        deleteSelected((CommitListModel2)object);
    }
}
