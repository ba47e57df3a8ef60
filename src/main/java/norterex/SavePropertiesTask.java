/*
 * Background command that stores an edited remote: it verifies the new URL, writes it, then saves
 * the background-fetch flag. Verification and writing each take one of two routes, chosen by
 * whether the entry has a repository name. The finally block always closes the repository, and the
 * change is reported only when execute reaches its end.
 */
package norterex;

import java.util.Collections;
import java.util.Set;

import org.eclipse.jgit.lib.StoredConfig;
import org.jetbrains.annotations.NotNull;

class SavePropertiesTask implements NorteRexCommands<RepositoryOpener> {

    final Repository3 repository;
    final RemoteUrl remoteUrl;
    final RemoteUrlEntry entry;
    /**
     * The value EditRemoteAction passes as remoteName, which comes from the entry's getUrl(); used
     * as the remote to update in setRemoteUrl.
     */
    final String remoteName;
    /**
     * False whenever the save comes from the URL-only dialog.
     */
    final boolean backgroundPoll;
    final EditRemoteAction owner;

    SavePropertiesTask(EditRemoteAction owner,
                       Repository3 repository,
                       RemoteUrl remoteUrl,
                       RemoteUrlEntry entry,
                       String remoteName,
                       boolean backgroundPoll) {

        this.owner = owner;
        this.repository = repository;
        this.remoteUrl = remoteUrl;
        this.entry = entry;
        this.remoteName = remoteName;
        this.backgroundPoll = backgroundPoll;
    }

    @Override
    @NotNull
    public Set getKinds() {
        return Collections.singleton(repository.getFile());
    }

    @Override
    public ActionHandler execute(@NotNull RepositoryOpener opener,
                                 @NotNull OperationReporter reporter,
                                 @NotNull ExecutionContext context,
                                 @NotNull Flags flags,
                                 @NotNull CancelToken token) throws ProcessException {

        LocalRepository repo = opener.open(repository);
        try {
            // Verification runs first, so a URL that fails it throws before anything is written.
            flags.setStatus("Verifying '" + remoteUrl.toDisplayString() + "'");

            // This local shadows the repository field; the field is reached further down as
            // this.repository.
            RemoteName repository = entry.getRepository();
            if (repository != null) {
                try {
                    // The URL string is parsed as a directory path for this route;
                    // NorteRexException is translated, and a config format error is wrapped in
                    // ProcessException.
                    RemoteVerifier.verify(ObjectRef.create(DirectoryPath.parse(remoteUrl.toString()), null), repo.getConfig());
                } catch (NorteRexException ex) {
                    throw ExceptionMapper.translate(ex);
                } catch (ConfigFormatException ex) {
                    throw new ProcessException(ex);
                }
            } else {
                // Without a repository name, the URL is checked against the local repository's
                // directory, options and path provider, and this check can see the cancel token.
                RemoteVerifier.verifyUrl(remoteUrl, repo.getDirectory(), repo.getRepoOptions(),
                        repo.getPathProvider(), token);
            }

            // Checked once, after verification, so a cancel at that point stops before the config
            // is touched and skips the change report.
            if (token.isCancelled()) {
                return null;
            }

            // Marks the first of two steps as done before configuration begins.
            flags.setProgress(1, 2);
            flags.setStatus("Configuring remote repository");
            OutputListener listener = reporter.getStatus();
            if (repository != null) {
                repo.getRemoteRepository().configure(repository, remoteUrl, listener);
            } else {
                // A remote named by remoteName has its URL set directly.
                repo.createRemoteCommand().setRemoteUrl(remoteName, remoteUrl, listener);
            }

            // The flag is written on both routes, so the URL-only path writes false.
            StoredConfig config = repo.getValidRepository().getConfig();
            BackgroundFetch.setBackgroundFetchEnabled(entry, config, backgroundPoll);
        } finally {
            repo.close();
        }

        // Reported after the repository is closed, and only when no exception or cancellation
        // ended execute earlier.
        context.onChange(this.repository.createView(), Detail.DEFAULT, true);

        return null;
    }

}
