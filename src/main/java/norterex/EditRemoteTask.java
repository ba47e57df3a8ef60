/*
 * Background step that opens the repository, loads its config and decides which dialog to show for
 * the selected entry. If the config has a remote for the entry, it returns an EditPropertiesTask
 * with the remote's current URL and background-fetch flag. Otherwise, if a remote branch with the
 * entry's name exists, it returns an EditUrlTask. If neither exists, it returns null.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class EditRemoteTask implements ResourceOpener<RepositoryOpener> {

    final Repository3 repository;
    final RemoteUrlEntry entry;
    final String url;
    final EditRemoteAction owner;

    EditRemoteTask(EditRemoteAction owner,
                   Repository3 repository,
                   RemoteUrlEntry entry,
                   String url) {

        this.owner = owner;
        this.repository = repository;
        this.entry = entry;
        this.url = url;
    }

    @Override
    public ActionHandler run(@NotNull RepositoryOpener opener,
                                 @NotNull Flags flags,
                                 @NotNull CancelToken token,
                                 @NotNull ActionContext context) throws ProcessException {

        ActionHandler result;

        LocalRepository repo = opener.open(repository);
        try {
            LocalRepository2 gitRepo = repo.getValidRepository();

            RepositoryConfig2 config = RepositoryConfig2.load(gitRepo, repo.getPathProvider());
            RemoteEntry3 remote = config.findRemote(entry);

            RemoteUrl remoteUrl = null;
            boolean backgroundFetchEnabled = false;
            RemoteBranch remoteBranch = null;
            // The background-fetch state is read only for a configured remote; in the
            // remote-branch case the flag stays false and is not passed on.
            if (remote != null) {
                remoteUrl = remote.getUrl();
                backgroundFetchEnabled = BackgroundFetch.isBackgroundFetchEnabled(entry, gitRepo.getConfig());
            } else {
                // Looked up by entry name only when no configured remote matched.
                remoteBranch = config.findRemoteBranch(entry.getName());
            }

            if (remote != null) {
                result = new EditPropertiesTask(this, remoteUrl, backgroundFetchEnabled);
            } else if (remoteBranch != null) {
                result = new EditUrlTask(this, remoteBranch);
            } else {
                // Neither a remote nor a remote branch matched, so there is no handler to run.
                result = null;
            }
        } finally {
            // The repository is closed before any handler runs, so the returned handlers work only
            // from values already read here.
            repo.close();
        }

        return result;
    }

}
