/*
 * Label column showing each entry's commit message through getMessage2. Each cell is colored per
 * entry from the CommitSelectionTracker.
 */
package norterex;

import com.miratra.core.gui.RgbColor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class CommitMessageColumn extends LabelColumn<CommitEntry> {
    private final CommitSelectionTracker colors;

    public CommitMessageColumn(@NotNull final CommitSelectionTracker colors) {
        super(ColumnNames.messageName());
        this.colors = colors;
    }

    @Override
    public String getText(@NotNull final CommitEntry commit) {
        return commit.getMessage2();
    }

    @Nullable
    @Override
    protected RgbColor getColor(@NotNull final CommitEntry item) {
        // The tracker decides the color for each entry and may return null.
        return this.colors.getViewFor(item);
    }
}
