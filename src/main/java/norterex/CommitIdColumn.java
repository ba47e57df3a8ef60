/*
 * Label column showing each entry's id shortened by ShaShortener. Each cell is colored per entry
 * from the CommitSelectionTracker.
 */
package norterex;

import com.miratra.core.gui.RgbColor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class CommitIdColumn extends LabelColumn<CommitEntry> {
    private final CommitSelectionTracker colors;

    public CommitIdColumn(@NotNull final CommitSelectionTracker colors) {
        super(ColumnNames.shaName());
        this.colors = colors;
    }

    @Override
    public String getText(@NotNull final CommitEntry commit) {
        return ShaShortener.shorten(commit.getId());
    }

    @Nullable
    @Override
    protected RgbColor getColor(@NotNull final CommitEntry item) {
        // The tracker decides the color for each entry and may return null.
        return this.colors.getViewFor(item);
    }
}
