/*
 * Git action that builds the command with GitCommands and applies it through IndexStateApplier,
 * using the repository the base class opened.
 */
package norterex;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

class LockedGitAction extends AbstractGitAction {

    public LockedGitAction(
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
    ) throws IOException, ProcessException {
        // Uses the repository path rather than its file, and OutputListener.SILENT so no command
        // output is reported.
        IndexStateApplier.apply(repository.getPath(), GitCommands.createCommand(operation, config, authenticator), repo, OutputListener.SILENT);
    }
}
