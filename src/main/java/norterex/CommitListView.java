/*
 * Shows a commit list whose highlighted row is set by the caller rather than by user selection.
 * create derives a palette and metrics from the theme and builds one CommitRowColors. That object
 * is passed to the base view and also kept here, so selectCommit can set its selection and
 * refresh.
 */
package norterex;

import java.text.DateFormat;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

public final class CommitListView extends CommitViewBase {
    private final CommitRowColors colors;

    public static CommitListView create(@NotNull Composite parent, @NotNull ViewSettings options, @NotNull Theme theme, @NotNull DateFormat dateFormat,
                                        @NotNull Comparators comparators, @NotNull ViewFilters filters) {
        final Display display = parent.getDisplay();
        final Palette palette = theme.createPalette(display);
        Metrics metrics = theme.getMetrics();
        CommitRowColors colors = new CommitRowColors(palette, display, null);
        return new CommitListView(parent, options, palette, metrics, comparators, filters, colors);
    }

    private CommitListView(@NotNull Composite parent, @NotNull ViewSettings options, @NotNull Palette palette, @NotNull Metrics metrics,
                           @NotNull Comparators comparators, @NotNull ViewFilters filters, CommitRowColors colors) {
        super(parent, colors, options, palette, false, false, metrics, comparators, filters);
        this.colors = colors;
    }

    /**
     * This method and setCompact are no-ops, so layout updates and compact switching from the base
     * view have no effect here.
     */
    @Override
    protected void updateLayout() {
    }

    @Override
    public void setCompact(boolean compact) {
    }

    /**
     * row must be null or one of list's rows. Commits are set first, then the selection, and the
     * refresh comes last so the view repaints with both.
     */
    public void selectCommit(@NotNull CommitList list, CommitRow row, @NotNull String revisionRange) {
        Preconditions.check(row == null || list.getRows().contains(row));

        setCommits(list, revisionRange);
        colors.setSelection(row);
        getView().refresh();
    }
}
