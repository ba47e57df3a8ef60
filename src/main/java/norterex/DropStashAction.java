/*
 * Connects the drop-stash command to the log view through include, matchFiltered and handle, which
 * forward the model to canDrop, canDropFrom and dropSelected. include accepts a model whose
 * presentation has tags, and matchFiltered accepts one whose status filter is empty or holds a
 * stash.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class DropStashAction extends RepositoryOperations2 {
    public DropStashAction(@NotNull LogModel model, @NotNull AppliedContext appliedContext) {
        super(model, appliedContext);
        model.addListener(this);
    }

    protected boolean canDrop(@NotNull LogModel model) {
        return model.getPresentation().hasTags();
    }

    protected boolean canDropFrom(@NotNull LogModel model) {
        ViewMode filter = model.getStatusFilter();
        return filter.isEmpty() || filter.hasStash();
    }

    protected void dropSelected(@NotNull LogModel model) {
        List list = model.getStatusFilter().getStashes();
        if(list.isEmpty()) {
            // With no stash selected, the model is asked to let the user pick the stashes to drop.
            model.selectStashes("Select the stash to drop.");
        } else {
            // Dropping requires a single branch, and the assertion fails if the model has none.
            // All selected stashes are dropped only after checkRepository approves that branch.
            Repository3 branch = (Repository3)Preconditions.assertNotNull(model.getSingleBranch());
            ActionContext ctx = this.context.getActionContext();
            if(this.checkRepository(branch, StashTexts.getDropStashName(), ctx)) {
                StashCommands.dropStashes(list, branch, this.context.getOperationFilter(), ctx);
            }
        }

    }

    @Override
    protected boolean include(Ancestor ancestor)  {
        return this.canDrop((LogModel)ancestor);
    }
    @Override
    protected boolean matchFiltered(Object object)  {
        return this.canDropFrom((LogModel)object);
    }
    @Override
    protected void handle(Object object)  {
        this.dropSelected((LogModel)object);
    }
}
