/*
 * Action on a revision selection that calls back the target's onFinished each time it is
 * triggered. It is always enabled and always included, whatever the selection.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class ReloadOnChangeHandler extends AbstractRepoAction {
    private final FileTaskCallback target;

    ReloadOnChangeHandler(@NotNull RevisionSelection selection, @NotNull FileTaskCallback target) {
        super(selection);

        this.target = target;

        // The handler registers itself with the selection, so selection changes reach it.
        selection.addListener(this);
    }

    @Override
    protected boolean include(Ancestor model) {
        return isEnabledFor((RevisionSelection) model);
    }

    /**
     * There is no selection condition, so the action is offered for every selection.
     */
    protected boolean isEnabledFor(@NotNull RevisionSelection selection) {
        return true;
    }

    @Override
    protected boolean isAlwaysEnabled() {
        // also while the branches are focused
        return true;
    }

    @Override
    protected void onItemSelected(Object model) {
        execute((RevisionSelection) model);
    }

    /**
     * The selection is not read; the callback is all that happens.
     */
    protected void execute(@NotNull RevisionSelection selection) {
        target.onFinished();
    }
}
