/*
 * Tracks the selected outgoing commit and decides the colour used for each commit. While a commit
 * is selected, commits on other branches are shown in gray. With no selection, every commit keeps
 * the colour from the provider.
 */
package norterex;

import com.miratra.core.gui.RgbColor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CommitSelectionTracker {
    private final CommitColorProvider modelSource;
    private OutgoingCommit selection;

    public CommitSelectionTracker(@NotNull CommitColorProvider modelSource) {
        this.modelSource = modelSource;
    }

    public RgbColor getViewFor(@NotNull OutgoingCommit commit) {
        RgbColor view = this.modelSource.createView(commit);
        if (this.selection == null) return view;
        // Branches are compared by reference, so two distinct mapper objects for the same branch
        // count as different.
        return this.selection.getBranch() != commit.getBranch() ? RgbColor.GRAY : view;
    }

    @Nullable
    public OutgoingCommit getSelection() {
        return this.selection;
    }

    public void setSelection(@Nullable OutgoingCommit selection) {
        this.selection = selection;
    }
}
