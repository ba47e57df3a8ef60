/*
 * Offers applying a stash from the log view, both as a direct action and as a context menu that
 * lists each stash. The direct action applies the stash selected in the status filter or, if none
 * is selected, the presentation's first tag marked as latest. Each menu entry applies its own
 * stash marked as not latest. Both routes end in applyStash, which passes the shared StashOptions
 * to StashCommands.applyStash once checkRepository accepts the branch.
 */
package norterex;

import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Menu;

import com.miratra.core.gui.MenuBuilder;
import com.miratra.core.gui.ContextMenuProvider;
import org.jetbrains.annotations.NotNull;

public final class StashApplyMenuAction extends RepositoryOperations2 implements ContextMenuProvider {
    private final StashOptions options;

    public StashApplyMenuAction(LogModel model, StashOptions options, AppliedContext appliedContext) {
        super(model, appliedContext);
        this.options = options;
        model.addListener(this);
    }

    @Override
    public ContextMenuProvider getMenuProvider() {
        return this;
    }

    protected boolean canApply(@NotNull LogModel model) {
        // Requires a single branch, at least one stash in the presentation, and no more than one
        // selected stash; with no branch the answer is false before anything else is checked.
        return model.getSingleBranch() == null ? false : model.getPresentation().hasTags() && model.getStatusFilter().getStashes().size() < 2;
    }

    protected boolean canApplyTo(@NotNull LogModel model) {
        ViewMode filter = model.getStatusFilter();
        return filter.isEmpty() || filter.hasStash();
    }

    protected void applySelected(@NotNull LogModel model) {
        // With no stash selected, the first tag is used and flagged as latest; for example, an
        // empty selection with tags [s0, s1] applies s0 with latest=true.
        StashEntry stash = model.getStatusFilter().getStash();
        boolean latest = false;
        if (stash == null) {
            stash = model.getPresentation().getFirstTag();
            latest = true;
        }

        this.applyStash(stash, latest, (Repository3)Preconditions.assertNotNull(model.getSingleBranch()));
    }

    @Override
    public void showMenu(@NotNull Menu menu, Point p) {
        MenuBuilder menuBuilder = new MenuBuilder(false, menu);
        // The menu gets one item per stash, in presentation order; an empty list produces a single
        // disabled-style label instead.
        List stashes = ((LogModel)this.getModel()).getPresentation().getTags();
        if(stashes.size() > 0) {
            Iterator iterator = stashes.iterator();

            while(iterator.hasNext()) {
                StashEntry entry = (StashEntry)iterator.next();
                menuBuilder.add(new StashApplyMenuItem(this, entry));
            }
        } else {
            menuBuilder.addLabel("No stash available");
        }

        menuBuilder.build();
    }

    /**
     * Nothing runs when checkRepository rejects the branch.
     */
    void applyStash(StashEntry stash, boolean latest, Repository3 branch) {
        RevisionId objectId = stash.getObjectId();
        ActionContext ctx = context.getActionContext();
        if(this.checkRepository(branch, StashTexts.getApplyStashName(), ctx)) {
            StashCommands.applyStash(objectId, branch, latest, this.options, context.getOperationFilter(), ctx);
        }

    }

    @Override
    protected boolean include(Ancestor ancestor)  {
        return this.canApply((LogModel)ancestor);
    }
    @Override
    protected boolean matchFiltered(Object object)  {
        return this.canApplyTo((LogModel)object);
    }
    @Override
    protected void handle(Object object)  {
        this.applySelected((LogModel)object);
    }
}
