/*
 * Looks up, for one GitHub account, the repository behind a remote URL through the GitHub API.
 * queryProvider matches the URL against this account alone, then builds an API client for the
 * matched server using the remote's protocol and the store's password. It fetches the matched
 * repository, follows its head repository and fetches that one. A null result means the URL did
 * not match the account or there was no head repository.
 */
package norterex;

import java.util.Collections;
import java.io.IOException;

class CredentialResolver extends UpstreamRemotePanel {
    private final GitHubSettings account;
    private final ConnectionFactory settingsStore;
    private final PasswordStore session;
    private final Validatable hostSettings;
    private final ValueHolder credentials;

    public CredentialResolver(GitHubSettings account, ConnectionFactory settingsStore, PasswordStore session, Validatable hostSettings, ValueHolder credentials) {
        super(account);
        this.account = account;
        this.settingsStore = settingsStore;
        this.session = session;
        this.hostSettings = hostSettings;
        this.credentials = credentials;
    }

    @Override
    protected RepositorySelection queryProvider(RemoteUrl remoteUrl, PasswordStore store, ActionContext context) throws ProcessException, IOException {
        if (remoteUrl == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (store == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        if (context == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        }
        Pair<GitHubRepositoryId, GitHubSettings> pair = GitHubConfigList.findMatch(remoteUrl, Collections.singleton(this.account), false);
        if (pair == null) {
            return null;
        }
        GitHubServer server = GitHubConfigList.createService(pair.getSecond(), this.hostSettings);
        // Rebuilds the server with every field copied except the protocol, which is taken from the
        // remote URL rather than from the settings.
        GitHubServer adjusted = GitHubServer.create(server.getWebUrl(), server.getApiUrl(), server.getKeyFile(), server.getClientId(), server.getFingerprint(), RemoteList.protocolOf(remoteUrl));
        GitHubOtpProvider otpProvider = new GitHubOtpProvider(context);
        GithubApiClient apiClient = new GithubApiClient(adjusted, store.getPassword(), this.account.getAccount(), otpProvider, this.settingsStore, new PasswordStoreAdapter(this.session, context), this.credentials, context);
        GitHubRepositoryId repoId = pair.getFirst();
        // Two API calls are made: this first one only yields the head repository id, and the
        // second fetch below returns the details for that id.
        GitHubRepositoryId repo = new GithubRepositoryApi(repoId, apiClient).fetchRepository().getHeadRepository();
        if (repo == null) {
            return null;
        }
        return new GithubRepositoryApi(repo, apiClient).fetchRepository();
    }
}
