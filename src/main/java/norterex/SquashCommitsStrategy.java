/*
 * Plugs CherryPickSquashOperation into AbstractSquashAction. The first commit's id becomes the
 * start and the second's the end, with the chosen message. The cache passed up is taken from the
 * extensions request.
 */
package norterex;

import com.miratra.core.gui.WindowSettings;

import org.jetbrains.annotations.NotNull;

class SquashCommitsStrategy extends AbstractSquashAction {
    final SquashCommitsAction action;

    SquashCommitsStrategy(final SquashCommitsAction action, final ExtensionsRequest uiContext, final AbstractOutgoingPanel abstractOutgoingPanel, final CommitPanelFactory panelFactory, final WindowSettings appConstants, final Line2 fileStore, final boolean useCommit) {
        super(uiContext, uiContext.getCache(), abstractOutgoingPanel, panelFactory, appConstants, fileStore, useCommit);
        this.action = action;
    }

    @Override
    protected CommandExecutor createSquashOperation(@NotNull final RepositoryFileMapper repositoryFileMapper, @NotNull final OutgoingCommit first, @NotNull final OutgoingCommit second, @NotNull final String message, final OutgoingCommit last, @NotNull final AbstractOutgoingPanel abstractOutgoingPanel) {
        // The mapper must be an HgRepository, or this cast throws ClassCastException.
        return new CherryPickSquashOperation((HgRepository) repositoryFileMapper, first.getId(), second.getId(), message, abstractOutgoingPanel);
    }
}
