/*
 * Every operation goes through execute, which first calls createAuthorized to resolve the server
 * settings and credentials for the remote and build a PullRequestService, then calls runOn with
 * that service. Any ProcessException from authorization propagates before runOn starts, so
 * subclasses only ever work with an authorized service. The static helpers read the settings
 * afresh from the repository context on each call.
 */
package norterex;

import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Base for Bitbucket Server operations: builds an authenticated pull request service for the
 * branch's remote and then delegates to runOn. The static helpers find the server settings
 * (extensions registered under "stash") that match a repository's remotes.
 */
abstract class BitBucketRequest implements PullRequestOperation {

    /**
     * Held only to authorize each execute call.
     */
    private final RepositoryContext4 context;

    /**
     * Called only after authorization succeeded; the service is bound to the remote that execute
     * was given.
     */
    protected abstract void runOn(@NotNull RepositoryFileMapper mapper,
                                  @NotNull PullRequestService pullRequests,
                                  @NotNull LocalRepository localRepository,
                                  @NotNull OperationReporter progressReporter,
                                  @NotNull ExecutionContext context,
                                  @NotNull EntryConsumer entryConsumer,
                                  @NotNull Flags flags,
                                  @NotNull CancelToken cancellation,
                                  @NotNull ActionContext actionContext) throws ProcessException;

    public static Set<StashSettings> getSettings(@NotNull RepositoryContext4 context) {
        return context.findExtensions("stash", StashSettings.class);
    }

    /** Configured means some remote of the branch's repository matches server settings. */
    public static boolean isConfigured(@NotNull BranchContext branchContext, @NotNull RepositoryContext4 context) {
        // isConfigured and findConfig differ only in the last flag passed to fromProject.
        return StashConfig.fromProject(branchContext.getConfig(), getSettings(context), false) != null;
    }

    public static StashConfig findConfig(@NotNull BranchContext branchContext, @NotNull RepositoryContext4 context) {
        return StashConfig.fromProject(branchContext.getConfig(), getSettings(context), true);
    }

    /**
     * Returns the service for remoteId together with the account name; throws when no
     * configuration, no matching settings or no credentials are found.
     */
    public static Pair<PullRequestService, String> createAuthorized(boolean userAction,
                                                                    @NotNull RepositoryContext4 context,
                                                                    @NotNull BranchContext branchContext,
                                                                    @NotNull RepositoryId3 remoteId,
                                                                    @NotNull ActionContext actionContext)
            throws ProcessException {
        final Set<StashSettings> settings = getSettings(context);
        // A null config ends the call before any remote or credential lookup.
        final StashConfig config = StashConfig.fromProject(branchContext.getConfig(), settings, true);
        if (config == null) {
            throw new ProcessException("Bitbucket Server configuration could not be detected.");
        }

        RemoteEntry2 remoteEntry = null;
        final List<RemoteEntry2> entries = config.getItems();
        // The loop does not stop at a match, so when several entries name remoteId the last one is
        // used.
        for (RemoteEntry2 entry : entries) {
            if (entry.getRemote().equals(remoteId)) {
                remoteEntry = entry;
            }
        }
        // without a matching remote, the first known configuration is used
        if (remoteEntry == null) {
            if (entries.isEmpty()) {
                throw new ProcessException("In-memory Bitbucket Server configuration seems to be outdated, please Refresh.");
            }
            remoteEntry = entries.get(0);
        }

        final RemoteUrl url = remoteEntry.getConfig().getUrl();
        // The server settings are found by the chosen entry's URL; only the settings half of the
        // pair is used.
        final Pair<RepositoryId3, StashSettings> pair = StashConfig.findSettings(url, settings, true);
        if (pair == null) {
            throw new ProcessException("Bitbucket Server configuration for '" + url + "' could not be detected.");
        }
        final StashSettings server = pair.getSecond();
        final String account = server.getAccount();
        final PasswordStore password = server.getConfig();
        // Both an account and a usable password store are needed: a store with a master password
        // set, or an encrypted one, passes, while a null account fails regardless.
        if (account == null || !(password.isMasterPasswordSet() || password.isEncrypted())) {
            throw new ProcessException("Bitbucket Server credentials are not yet configured.");
        }
        // Denied access ends the operation as cancelled; the action context is passed only for
        // user-triggered calls.
        if (!password.hasAccess(new AccessRequest((RepositoryLocation) null, userAction ? actionContext : null))) {
            throw new ProcessCancelledException();
        }
        // The client gets the account and the password read after access was granted, plus a
        // credential store adapter tied to the same action context.
        final ServerApiClient client = new ServerApiClient(
                StashConfig.createRemote(server, context.getTaskRunner()),
                account,
                password.getPassword(),
                ContentLoader.DEFAULT,
                context.getPreferences(),
                new PasswordStoreAdapter(context.getCredentialStore(), actionContext),
                context.getProcessRunner(),
                actionContext);
        // The service carries remoteId as given, even when the fallback entry supplied the URL.
        return new Pair<PullRequestService, String>(new PullRequestService(remoteId, client), account);
    }

    protected BitBucketRequest(@NotNull RepositoryContext4 context) {
        this.context = context;
    }

    /**
     * remote must be a RepositoryId3, since it is cast to one before authorization.
     */
    @Override
    public void execute(BranchContext branchContext, RemoteIdentity remote, LocalRepository localRepository, OperationReporter progress,
                        ExecutionContext executionContext, EntryConsumer consumer, Flags flags, CancelToken cancelToken,
                        ActionContext actionContext) throws ProcessException {
        // Always a user action, so password access may prompt.
        final PullRequestService service = createAuthorized(true, context, branchContext, (RepositoryId3) remote, actionContext).getFirst();
        // Only the service is used; the account name returned alongside it is dropped.
        runOn(branchContext, service, localRepository, progress, executionContext, consumer, flags, cancelToken, actionContext);
    }
}
