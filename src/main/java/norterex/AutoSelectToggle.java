/*
 * A checkable action that flips the panel's automatic side selection and shows that flag as its
 * check state.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class AutoSelectToggle extends AbstractSelectionTask {

    private final StagingDiffPanel panel;

    public AutoSelectToggle(@NotNull ObservableSource source, @NotNull StagingDiffPanel panel) {
        super(source);
        this.panel = panel;
        setCheckable(true);
        source.addListener(this);
    }

    protected boolean accepts(@NotNull ObservableSource source) {
        return true;
    }

    protected void toggleAutoSelect(@NotNull ObservableSource source) {
        // The panel is refreshed before the flag flips; setAutoSelect then persists the new value
        // and refreshes the model again.
        this.panel.refresh();
        this.panel.setAutoSelect(!this.panel.isAutoSelect());
    }

    @Override
    public void refreshState() {
        super.refreshState();
        // The check state copies the panel flag, so a change made elsewhere appears on the next
        // state refresh.
        setSelected(this.panel.isAutoSelect());
    }

    @Override
    protected void execute(Object source) {
        toggleAutoSelect((ObservableSource) source);
    }

    @Override
    protected boolean accepts(Object source) {
        return accepts((ObservableSource) source);
    }
}
