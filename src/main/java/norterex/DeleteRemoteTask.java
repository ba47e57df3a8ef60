/*
 * Task that opens the repository, removes the named remote through its remote command and closes
 * the repository. It then reports the repository's view as changed to the execution context.
 */
package norterex;

import java.util.Collections;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

class DeleteRemoteTask implements NorteRexCommands<RepositoryOpener> {
    final Repository3 repo;
    final String name;
    final DeleteRemoteTool tool;

    DeleteRemoteTask(final DeleteRemoteTool tool, final Repository3 repo, final String name) {
        this.tool = tool;
        this.repo = repo;
        this.name = name;
    }

    @NotNull
    @Override
    public Set getKinds() {
        // Declares the repository's file as the single item this task concerns.
        return Collections.singleton(this.repo.getFile());
    }

    @NotNull
    public ActionHandler execute(@NotNull final RepositoryOpener changeOptions, @NotNull final OperationReporter progressReporter, @NotNull final ExecutionContext executionContext, @NotNull final Flags flags, @NotNull final CancelToken cancelToken) throws ProcessException {
        LocalRepository openCopy = changeOptions.open(this.repo);

        try {
            openCopy.createRemoteCommand().removeRemote(this.name, progressReporter.getStatus());
        } finally {
            openCopy.close();
        }

        executionContext.onChange(this.repo.createView(), Detail.DEFAULT, true);
        return null;
    }
}
