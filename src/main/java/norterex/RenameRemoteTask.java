/*
 * Background command that renames a remote. It opens the repository held by its callback, renames
 * callback.oldName to newName, closes the repository, and then tells the execution context that
 * the repository's view changed.
 */
package norterex;

import java.util.Collections;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

class RenameRemoteTask implements NorteRexCommands<RepositoryOpener> {

    final String newName;
    final RenameTaskCallback callback;

    RenameRemoteTask(RenameTaskCallback callback, String newName) {
        this.callback = callback;
        this.newName = newName;
    }

    @Override
    @NotNull
    public Set getKinds() {
        // Returns only the file of the repository that the command opens.
        return Collections.singleton(callback.remote.getFile());
    }

    @Override
    public ActionHandler execute(@NotNull RepositoryOpener opener,
                                 @NotNull OperationReporter reporter,
                                 @NotNull ExecutionContext context,
                                 @NotNull Flags flags,
                                 @NotNull CancelToken token) throws ProcessException {

        LocalRepository repo = opener.open(callback.remote);
        try {
            // The rename's output goes to the reporter's status listener.
            repo.createRemoteCommand().renameRemote(callback.oldName, newName, reporter.getStatus());
        } finally {
            repo.close();
        }

        // Runs only when the rename did not throw, because an exception leaves execute before this
        // line.
        context.onChange(callback.remote.createView(), Detail.DEFAULT, true);

        return null;
    }

}
