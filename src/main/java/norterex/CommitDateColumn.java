/*
 * Numeric table column over CommitEntry rows. Its value is the commit record's number, and each
 * cell's color is looked up per entry in a CommitSelectionTracker, the same tracker type the id
 * and message columns take.
 */
package norterex;

import com.miratra.core.gui.RgbColor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Shows the revision number of each commit.
 */
final class CommitDateColumn extends NumberColumn<CommitEntry> {
    private final CommitSelectionTracker colors;

    public CommitDateColumn(@NotNull final CommitSelectionTracker colors) {
        super(ColumnNames.revisionName());
        this.colors = colors;
    }

    @Override
    protected long getNumericValue(final CommitEntry commitEntry) {
        return commitEntry.getCommit().getNumber();
    }

    @Nullable
    @Override
    protected RgbColor getColor(@NotNull final CommitEntry item) {
        // May return null, as the annotation allows, leaving the cell without a tracker color.
        return this.colors.getViewFor(item);
    }
}
