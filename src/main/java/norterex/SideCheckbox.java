/*
 * A check item for one comparison side: it is checked while the panel shows that side, and
 * choosing it makes that side both preferred and current.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class SideCheckbox extends AbstractSelectionTask {

    private final CompareMode side;
    private final StagingDiffPanel panel;

    public SideCheckbox(@NotNull ObservableSource source, @NotNull CompareMode side, @NotNull StagingDiffPanel panel) {
        super(source);
        this.panel = panel;
        this.side = side;
        // May show no check at all (neither side shown), so it is a check item, not a radio one.
        setRadio(false);
        setCheckable(true);
        source.addListener(this);
    }

    protected boolean accepts(@NotNull ObservableSource source) {
        return true;
    }

    protected void selectSide(@NotNull ObservableSource source) {
        this.panel.refresh();
        // setCompareType also persists the side, and it acts only if the preferred or current type
        // differs.
        this.panel.setCompareType(this.side);
    }

    @Override
    public void refreshState() {
        super.refreshState();
        setSelected(this.panel.getCurrentCompareType() == this.side);
    }

    @Override
    protected void execute(Object source) {
        selectSide((ObservableSource) source);
    }

    @Override
    protected boolean accepts(Object source) {
        return accepts((ObservableSource) source);
    }
}
