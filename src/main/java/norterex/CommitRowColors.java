/*
 * Supplies row colours for a commit list with an externally set selection. Rows without a log
 * entry get the system gray; other rows get no row colour (null). No row gets a text colour. A row
 * counts as selected only if it is the very object last passed to setSelection.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class CommitRowColors extends CommitColorsBase {
    private final Palette palette;
    private final Display display;
    private CommitRow selection;

    private CommitRowColors(@NotNull Palette palette, @NotNull Display display) {
        super(palette);
        this.palette = palette;
        this.display = display;
    }

    @Override
    protected @Nullable Color getRowColor(CommitRow commitRow) {
        return commitRow.getLogEntry() == null ? display.getSystemColor(SWT.COLOR_GRAY) : null;
    }

    @Override
    protected @Nullable Color getDefaultColor(CommitRow commitRow) {
        return palette.getDefaultColor();
    }

    @Override
    protected @Nullable Color getTextColor(@NotNull CommitRow commitRow) {
        return null;
    }

    @Override
    protected void clearCache() {
    }

    /**
     * Ignores the passed flag and compares by identity. With a null selection, no non-null row is
     * selected.
     */
    @Override
    protected boolean isSelected(CommitRow currentCommit, boolean isSelected) {
        return currentCommit == selection;
    }

    public void setSelection(CommitRow selection) {
        this.selection = selection;
    }

    // Lets CommitListView reach the private constructor.
    CommitRowColors(Palette palette, Display display, SyntheticMarker marker) {
        this(palette, display);
    }
}
