/*
 * Resolves a remote URL to a related server repository, using only the one StashSettings this
 * finder was created with. queryProvider matches the URL against those settings and builds a
 * ServerApiClient from the account name and the password in the given PasswordStore. It then
 * fetches the matched repository, reads the id that repository reports, and fetches the repository
 * with that id as the result. It returns null when the URL does not match or when no id is
 * reported.
 */
package norterex;

import java.io.IOException;
import java.util.Collections;

class RepositoryFinder extends UpstreamRemotePanel {

    private final StashSettings repository;

    private final ConnectionFactory connectionFactory;

    private final PasswordStore session;

    private final Validatable store;

    private final ValueHolder callback;

    public RepositoryFinder(
            StashSettings repository,
            ConnectionFactory settings,
            PasswordStore session,
            Validatable store,
            ValueHolder callback) {
        super(repository);
        this.repository = repository;
        connectionFactory = settings;
        this.session = session;
        this.store = store;
        this.callback = callback;
    }

    @Override
    protected RepositorySelection queryProvider(
            RemoteUrl url,
            PasswordStore passwordStore,
            ActionContext context)
            throws IOException, ProcessException {
        if (url == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (passwordStore == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        if (context == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        }
        RepositorySelection result;
        Pair pair = StashConfig.findSettings(url,
                                             Collections.singleton(repository),
                                             false);
        if (pair == null) {
            result = null;
        } else {
            BitbucketServerSettings server = StashConfig.createRemote((StashSettings) pair
                    .getSecond(), store);
            // The password comes from the passwordStore argument, while the adapter wraps the
            // session field together with the context.
            ServerApiClient client = new ServerApiClient(
                    server,
                    repository.getAccount(),
                    passwordStore.getPassword(),
                    ContentLoader.DEFAULT,
                    connectionFactory,
                    new PasswordStoreAdapter(session, context),
                    callback,
                    context);
            RepositoryId3 repositoryId = (RepositoryId3) pair.getFirst();
            // The first request fetches the matched repository, whose getRepositoryId supplies the
            // id to look up next, so a successful query makes two requests.
            RepositoryId3 upstreamId = new PullRequestService(repositoryId,
                                                              client)
                    .fetchRepository().getRepositoryId();
            if (upstreamId == null) {
                result = null;
            } else {
                // The second request fetches the repository for that id and returns it as the
                // selection.
                result = new PullRequestService(upstreamId,
                                                client)
                        .fetchRepository();
            }
        }
        return result;
    }
}
