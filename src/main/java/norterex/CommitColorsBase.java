/*
 * Abstract base that fixes a palette at construction and leaves subclasses to compute each row's
 * colours and selection state; the colour getters may return null.
 */
package norterex;

import org.eclipse.swt.graphics.Color;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Colours of the rows of a commit list, drawn from a palette: the row, default and text colour of
 * each row and whether it counts as selected.
 */
abstract class CommitColorsBase {
    @NotNull
    private final Palette palette;

    protected CommitColorsBase(@NotNull Palette palette) {
        this.palette = palette;
    }

    /**
     * Final so subclasses always see the palette given to the constructor.
     */
    @NotNull
    protected final Palette getPalette() {
        return palette;
    }

    @Nullable
    protected abstract Color getRowColor(CommitRow commitRow);

    @Nullable
    protected abstract Color getDefaultColor(CommitRow commitRow);

    @Nullable
    protected abstract Color getTextColor(@NotNull CommitRow commitRow);

    /**
     * Drops colours kept for the rows, for example when the palette changes.
     */
    protected abstract void clearCache();

    protected abstract boolean isSelected(CommitRow commitRow, boolean isSelected);
}
