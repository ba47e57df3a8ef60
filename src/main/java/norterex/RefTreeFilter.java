/*
 * Checkable toggle bound to the controller's setting for including tracked branches. The
 * constructor starts the checkbox from that setting and registers for model updates. Whether it is
 * enabled depends on the model's view mode.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class RefTreeFilter
    extends CommitActionBase<CommitListModel2>
{
    private final GitLogController controller;

    public RefTreeFilter(
        @NotNull GitLogController controller,
        @NotNull CommitListModel2 model)
    {
        super(model);
        this.controller = controller;

        setEnabled(true);
        // The checkbox starts from the controller's current setting and writes changes back in
        // execute.
        setCheckable(true);
        setSelected(controller.isIncludeTrackedBranches());

        model.addListener(this);
    }

    /**
     * Always applicable; availability is decided only by isEnabled.
     */
    protected boolean isApplicable(@NotNull CommitListModel2 model) {
        return true;
    }

    protected boolean isEnabled(@NotNull CommitListModel2 model) {
        final ViewMode mode = model.getViewMode();
        // Example: an inactive view mode leaves the toggle enabled; an active mode with no ref
        // filter that shows both remotes and tags disables it.
        if (!mode.isActive()) {
            return true;
        }
        return mode.hasRefFilter() || mode.isHideRemote() || mode.isHideTags();
    }

    protected void execute(@NotNull CommitListModel2 model) {
        // isSelected already reflects the user's toggle here, so the new checkbox state is written
        // straight to the controller.
        controller.setIncludeTrackedBranches(isSelected());
    }
}
