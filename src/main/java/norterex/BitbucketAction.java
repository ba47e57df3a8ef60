/*
 * Base for pull-request operations against Bitbucket: it finds the Bitbucket configuration for a
 * branch, builds a REST-backed pull-request client with stored credentials, and hands that client
 * to the subclass's runCommand. Both execute overloads go through createConnection and then
 * runCommand, so a subclass only has to implement runCommand. createConnection picks a remote
 * entry by remote id, falling back to the first entry. It then looks up account settings for that
 * entry's URL and requires an accessible, protected password store before building the client.
 * isConfigured and findConfiguration share getConfigs and differ only in the flag passed to
 * BitbucketConfig.load.
 */
package norterex;

import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

abstract class BitbucketAction implements PullRequestOperation {

    /**
     * Repository context captured at construction; execute passes it to createConnection, which
     * draws the extensions, credential store, preferences and process runner from it.
     */
    private final RepositoryContext4 config;

    /**
     * Hook for the actual request; in this class it is called only from execute, after
     * createConnection returned, with the ready client as prClient.
     */
    protected abstract void runCommand(@NotNull RepositoryFileMapper pathFilter,
                              @NotNull BitbucketPullRequestClient prClient,
                              @NotNull LocalRepository repository,
                              @NotNull OperationReporter progressHandler,
                              @NotNull ExecutionContext cmd,
                              @NotNull EntryConsumer resultConsumer,
                              @NotNull Flags flags,
                              @NotNull CancelToken cancelToken,
                              @NotNull ActionContext actionContext) throws ProcessException;

    /**
     * True when BitbucketConfig.load yields a configuration; this passes false as the last flag,
     * whereas findConfiguration and createConnection pass true.
     */
    public static boolean isConfigured(@NotNull BranchContext branchContext,
                                       @NotNull RepositoryContext4 repositoryConfig) {
        return BitbucketConfig.load(branchContext.getConfig(), getConfigs(repositoryConfig), false) != null;
    }

    /**
     * Collects the extensions registered under "bitbucket" as BitbucketConfig2; every lookup in
     * this class reads its settings from this set.
     */
    public static Set<BitbucketConfig2> getConfigs(RepositoryContext4 context) {
        return context.findExtensions("bitbucket", BitbucketConfig2.class);
    }

    public static BitbucketConfig findConfiguration(@NotNull BranchContext branchContext,
                                                    @NotNull RepositoryContext4 repositoryConfig) {
        return BitbucketConfig.load(branchContext.getConfig(), getConfigs(repositoryConfig), true);
    }

    /**
     * Returns the client paired with the account name. The checks run in this order, and each one
     * that fails ends the call: no configuration, no remote entries, no settings for the entry
     * URL, store access refused (cancellation), then no account or unprotected store. userAction
     * decides whether actionContext goes into the access request.
     */
    public static Pair<BitbucketPullRequestClient, String> createConnection(boolean userAction,
                                                                            @NotNull RepositoryContext4 repositoryContext,
                                                                            @NotNull BranchContext branchContext,
                                                                            @NotNull RepositoryId remoteId,
                                                                            @NotNull ActionContext actionContext)
            throws ProcessException {
        final Set<BitbucketConfig2> configs = getConfigs(repositoryContext);
        final BitbucketConfig repository = BitbucketConfig.load(branchContext.getConfig(), configs, true);
        if (repository == null) {
            throw new ProcessException("Bitbucket configuration could not be detected.");
        }

        RemoteEntry2 remoteEntry = null;
        List<RemoteEntry2> configs2 = repository.getItems();
        // The loop never breaks, so if several entries match remoteId the last one is kept.
        for (RemoteEntry2 config : configs2) {
            // The cast assumes each entry's remote is a RepositoryId; any other type raises
            // ClassCastException here.
            if(((RepositoryId)config.getRemote()).equals(remoteId)) {
                remoteEntry = config;
            }
        }
        // without a matching remote, the first known configuration is used
        if (remoteEntry == null) {
            if(configs2.size() > 0) {
                remoteEntry = configs2.get(0);
            } else {
                // Reached only when the loaded configuration holds no entries at all.
                throw new ProcessException("In-memory Bitbucket configuration seems to be outdated, please Refresh.");
            }
        }

        // Both branches above either set remoteEntry or threw, so checkNotNull passes here.
        final RemoteEntry3 entryConfig = Preconditions.checkNotNull(remoteEntry).getConfig();

        final RemoteUrl url = entryConfig.getUrl();
        // Settings are found by the entry's URL within the same extension set, not by remote id;
        // the pair's second element is the BitbucketConfig2 holding account and password.
        final Pair pair = BitbucketConfig.findSettings(entryConfig.getUrl(), configs, true);
        if (pair == null) {
            throw new ProcessException("Bitbucket configuration for \'" + url + "\' could not be detected.");
        }
        BitbucketConfig2 config = (BitbucketConfig2) pair.getSecond();
        String account = config.getAccount();

        PasswordStore password1 = config.getConfig();
        // Credentials count as present only with an account and a store that is encrypted or
        // master-password protected; an account with a plain store also lands in the final else
        // and gets "not yet configured".
        if (account != null && (password1.isMasterPasswordSet() || password1.isEncrypted())) {
            // A null location is passed, and the action context only for user actions; refused
            // access surfaces as a cancellation, not as an error.
            if (!password1.hasAccess(new AccessRequest((RepositoryLocation) null, userAction ? actionContext : null))) {
                throw new ProcessCancelledException();
            } else {
                RepositoryLocation2 location = BitbucketConfig.createLocation(config);
                // The password is read only after hasAccess returned true.
                String content = password1.getPassword();

                ContentLoader contentLoader = ContentLoader.DEFAULT;
                PasswordStoreAdapter adapter = new PasswordStoreAdapter(repositoryContext.getCredentialStore(), actionContext);
                RestClient client = new RestClient(
                        location, account, content, contentLoader,
                        repositoryContext.getPreferences(),
                        adapter,
                        repositoryContext.getProcessRunner(),
                        actionContext);
                return new Pair(new BitbucketPullRequestClient(remoteId, client), account);
            }
        } else {
            throw new ProcessException("Bitbucket credentials are not yet configured.");
        }
    }

    protected BitbucketAction(@NotNull RepositoryContext4 context) {
        this.config = context;
    }

    public void execute(@NotNull BranchContext branchContext,
                        @NotNull RepositoryId remoteId,
                        @NotNull LocalRepository repository,
                        @NotNull OperationReporter progressHandler,
                        @NotNull ExecutionContext cmd,
                        @NotNull EntryConsumer resultConsumer,
                        @NotNull Flags flags,
                        @NotNull CancelToken cancelToken,
                        @NotNull ActionContext actionContext) throws ProcessException {
        // true marks this as a user action, so the access request made in createConnection carries
        // actionContext.
        Pair<BitbucketPullRequestClient, String> connection =
                createConnection(
                        true,
                        config,
                        branchContext,
                        remoteId,
                        actionContext);
        BitbucketPullRequestClient prClient = connection.getFirst();

        runCommand(branchContext,
                prClient,
                repository,
                progressHandler,
                cmd,
                resultConsumer,
                flags,
                cancelToken,
                actionContext);
    }

    /**
     * Interface entry point; the cast narrows the identity to RepositoryId, so another identity
     * type fails with ClassCastException before any connection is attempted.
     */
    @Override
    public void execute(BranchContext branchContext,
                        RemoteIdentity remoteId,
                        LocalRepository repository,
                        OperationReporter progressHandler,
                        ExecutionContext cmd,
                        EntryConsumer resultConsumer,
                        Flags flags,
                        CancelToken cancelToken,
                        ActionContext actionContext) throws ProcessException {
        execute(branchContext,
                (RepositoryId) remoteId,
                repository,
                progressHandler,
                cmd,
                resultConsumer,
                flags,
                cancelToken,
                actionContext);
    }
}
