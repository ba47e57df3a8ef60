package norterex;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * Runs the command through CommandRunner against the repository opened by the base class, with its
 * output discarded.
 */
class LockedGitAction extends AbstractGitAction {

    public LockedGitAction(
            @NotNull FileEntry2 repository,
            @NotNull ChangeListener operation,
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
            FileEntry2 repository,
            ChangeListener operation,
            FileContent config,
            CharsetSpec authenticator,
            @NotNull LocalRepository repo
    ) throws IOException {
        // The command goes through the opened LocalRepository here, unlike GitAction, which hands
        // only the file to GitCommands.
        CommandRunner.run(repository.getPath(), GitCommands.createCommand(operation, config, authenticator), repo, OutputListener.SILENT);
    }
}
