/*
 * Action driven by the branch snapshot. It is visible when the state has tips and enabled only
 * when the tip exists and is not remote. On activation it passes the required tip, the commit
 * repository, the request and its action context to MergeBranchHandler.confirmAndMerge.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class ShowHistoryAction extends AbstractRepoAction<RevisionSelection> {
    private final ExtensionsRequest context;

    public ShowHistoryAction(@NotNull RevisionSelection selection,
                             @NotNull ExtensionsRequest context) {
        super(selection);

        this.context = context;

        selection.addListener(this);
    }

    @Override
    protected boolean matchBridge(Object model) {
        return isEnabled((RevisionSelection) model);
    }

    protected boolean isEnabled(@NotNull RevisionSelection selection) {
        final HgBranchItem tip = selection.getState().getTip();
        // A remote tip leaves the action visible but disabled, because visibility checks only
        // hasTips.
        return tip != null && !tip.isRemote();
    }

    @Override
    protected boolean include(Ancestor model) {
        return isVisible((RevisionSelection) model);
    }

    protected boolean isVisible(@NotNull RevisionSelection selection) {
        return selection.getState().hasTips();
    }

    @Override
    protected void onItemSelected(Object model) {
        performAction((RevisionSelection) model);
    }

    protected void performAction(@NotNull RevisionSelection selection) {
        final ActionContext actionContext = context.getActionContext();
        // requireTip relies on the enabled check having found a tip, and state changes only when
        // the selection reloads.
        MergeBranchHandler.confirmAndMerge(
                selection.getState().requireTip(),
                selection.getCommitRepo(),
                context,
                actionContext
        );
    }
}
