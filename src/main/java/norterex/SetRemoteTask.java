/*
 * Task that optionally verifies the remote URL, then adds the remote under the name remembered in
 * RemoteSetup and closes the repository. On completion, it clears RemoteSetup's remembered name
 * and URL and reports a change for Repository3 contexts.
 */
package norterex;

import java.util.Collections;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

class SetRemoteTask implements NorteRexCommands<RepositoryOpener> {
    final BranchContext context;
    final boolean verifyConnection;
    final RemoteUrl remote;
    final RemoteSetup setup;

    SetRemoteTask(final RemoteSetup setup, final BranchContext context, final boolean verifyConnection, final RemoteUrl remote) {
        this.setup = setup;
        this.context = context;
        this.verifyConnection = verifyConnection;
        this.remote = remote;
    }

    @NotNull
    @Override
    public Set getKinds() {
        return Collections.singleton(this.context.getFile());
    }

    @NotNull
    public ActionHandler execute(@NotNull final RepositoryOpener changeOptions, @NotNull final OperationReporter progressReporter, @NotNull final ExecutionContext executionContext, @NotNull final Flags flags, @NotNull final CancelToken cancelToken) throws ProcessException {
        LocalRepository openCopy = changeOptions.open(this.context);

        try {
            if (this.verifyConnection) {
                flags.setMessage("Verifying '" + this.setup.remoteUrl + "'");
                RemoteVerifier.verifyUrl(this.remote, openCopy.getDirectory(), openCopy.getRepoOptions(), openCopy.getPathProvider(), cancelToken);
                // Cancelling during verification returns before the remote is added; the
                // remembered input is then kept.
                if (cancelToken.isCancelled()) {
                    return null;
                }
            }

            // Progress moves to step one of two before the remote is added.
            flags.setProgress(1L, 2L);
            flags.setMessage("Setting remote repository");
            // The name comes from RemoteSetup's field, which setRemote assigns just before queuing
            // this task.
            openCopy.createRemoteCommand().addRemote(this.setup.remoteName, this.remote, progressReporter.getStatus());
        } finally {
            openCopy.close();
        }

        // Reached only when adding completed, so the next addRemote starts empty; a thrown error
        // skips this and keeps the values.
        this.setup.remoteName = null;
        this.setup.remoteUrl = null;
        // Only a Repository3 context can supply a view to report as changed; other contexts get no
        // change notice.
        if (this.context instanceof Repository3) {
            executionContext.onChange(((Repository3) this.context).createView(), Detail.DEFAULT, true);
        }

        return null;
    }
}
