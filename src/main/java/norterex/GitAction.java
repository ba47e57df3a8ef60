/*
 * Git action that runs the operation through GitCommands directly on the repository file, with the
 * given config and charset spec.
 */
package norterex;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

class GitAction extends AbstractGitAction {

    public GitAction(
            @NotNull RepositoryFile repository,
            @NotNull String operation,
            @NotNull FileContent config,
            @NotNull CharsetSpec authenticator,
            @NotNull RepositoryOpener lockManager,
            @NotNull ChangeNotifier changeNotifier,
            @NotNull StagingDiffPanel view,
            @NotNull ParentWindow parentWindow
    ) {
        super(repository, operation, config, authenticator, lockManager, changeNotifier, view, parentWindow);
    }

    @Override
    protected void execute(
            RepositoryFile repository,
            String operation,
            FileContent config,
            CharsetSpec authenticator,
            @NotNull LocalRepository repo
    ) throws IOException {
        // The opened LocalRepository is not used here; the base class still opens it before and
        // closes it after this call.
        GitCommands.executeCommand(repository.getFile(), operation, config, authenticator);
    }
}
