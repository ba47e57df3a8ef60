/*
 * Action driven by the branch snapshot that leaves every decision to SwitchPanel. It is visible
 * when SwitchPanel reports local changes in the state and enabled when it judges the state
 * eligible. On activation it runs the switch with the state, the request's cache and its action
 * context.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class SwitchBranchAction extends AbstractRepoAction<RevisionSelection> {

    private final ExtensionsRequest context;

    public SwitchBranchAction(@NotNull RevisionSelection selection,
                              @NotNull ExtensionsRequest context) {
        super(selection);

        this.context = context;

        selection.addListener(this);
        // super.setText is called because the overridden setText below ignores every call.
        super.setText(Messages.get("Switch"));
    }

    // The title is fixed in the constructor and never changes afterwards
    @Override
    public void setText(String title) {
    }

    @Override
    protected boolean matchBridge(Object model) {
        return isEnabled((RevisionSelection) model);
    }

    protected boolean isEnabled(@NotNull RevisionSelection selection) {
        // Enablement and visibility are separate SwitchPanel checks, so the action can be shown
        // while disabled.
        return SwitchPanel.isEligible(selection.getState());
    }

    @Override
    protected boolean include(Ancestor model) {
        return isVisible((RevisionSelection) model);
    }

    protected boolean isVisible(@NotNull RevisionSelection selection) {
        return SwitchPanel.hasLocalChanges(selection.getState());
    }

    @Override
    protected void onItemSelected(Object model) {
        performAction((RevisionSelection) model);
    }

    protected void performAction(@NotNull RevisionSelection selection) {
        // The state passed here is the one from the last reload, so outside branches mode it is
        // RepoStatus.EMPTY.
        SwitchPanel.runSwitch(selection.getState(), context.getCache(), context.getActionContext());
    }

}
