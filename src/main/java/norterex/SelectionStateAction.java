/*
 * Action driven by the branch snapshot. It is enabled when CloseBranchAction reports heads in the
 * current state. On activation it asks CloseBranchAction to confirm closing with that state, the
 * request's cache and its action context.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class SelectionStateAction extends AbstractRepoAction<RevisionSelection> {

    private final ExtensionsRequest context;

    public SelectionStateAction(@NotNull RevisionSelection selection,
                                @NotNull ExtensionsRequest context) {
        super(selection);

        this.context = context;
        selection.addListener(this);
    }

    @Override
    protected boolean include(Ancestor model) {
        return isEnabled((RevisionSelection) model);
    }

    protected boolean isEnabled(@NotNull RevisionSelection selection) {
        // Outside branches mode the state is RepoStatus.EMPTY, so enablement there rests on how
        // hasHeads treats that value.
        return CloseBranchAction.hasHeads(selection.getState());
    }

    @Override
    protected void onItemSelected(Object model) {
        performAction((RevisionSelection) model);
    }

    protected void performAction(@NotNull RevisionSelection selection) {
        CloseBranchAction.confirmClose(selection.getState(), context.getCache(), context.getActionContext());
    }
}
