/*
 * Menu action labelled "Squash Commits". It hands both the enablement check and the squash itself
 * to a SquashCommitsStrategy, passing the presenter's outgoing state each time.
 */
package norterex;

import com.miratra.core.gui.WindowSettings;

import org.jetbrains.annotations.NotNull;

public final class SquashCommitsAction extends AbstractCommitAction {
    private final AbstractSquashAction strategy;

    public SquashCommitsAction(@NotNull final ChangesPresenter changesPresenter, @NotNull final ExtensionsRequest extensionsRequest, @NotNull final MoveCommitSupport dropCommitSupport, @NotNull final CommitViewFactory commitViewFactory, @NotNull final WindowSettings appConstants, @NotNull final Line2 fileStore) {
        super("Squash Commits", changesPresenter, extensionsRequest);
        // The strategy gets this action and a false useCommit flag. It builds
        // CherryPickSquashOperation instances for the actual rewrite.
        this.strategy = new SquashCommitsStrategy(this, extensionsRequest, dropCommitSupport, commitViewFactory, appConstants, fileStore, false);
    }

    @Override
    protected boolean isApplicable(@NotNull final ChangesPresenter changesPresenter) {
        return this.strategy.canSquash(changesPresenter.getOutgoingState());
    }

    @Override
    protected void perform(@NotNull final ChangesPresenter changesPresenter) {
        this.strategy.squash(changesPresenter.getOutgoingState());
    }
}
