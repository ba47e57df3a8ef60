/*
 * Base for operations that first open an authenticated GitHub API connection for a repository and
 * then hand it to a subclass. Static helpers fetch the registered GitHub settings extensions and
 * build a GitHubConfigList from the branch's remotes. createConnection picks the remote whose id
 * equals the requested one, finds settings for its URL, checks access to the stored password and
 * builds the API client. execute checks its arguments, connects, and passes the repository API to
 * executeAction.
 */
package norterex;

import java.io.IOException;
import java.util.Iterator;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

abstract class GitHubAction implements PullRequestOperation {
   /**
    * Supplies the settings extensions, task runner, credential store, preferences and process
    * runner used when connecting.
    */
   private final RepositoryContext4 serviceFactory;

   /**
    * Returns null when no remote of the branch matches any GitHub settings. Passing true also
    * enables trace-level logging while the list is built.
    */
   public static GitHubConfigList loadConfigs(@NotNull BranchContext branchContext, RepositoryContext4 serviceFactory) {
      if(branchContext == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else if(serviceFactory == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
      } else {
         Set settings = getSettings(serviceFactory);
         return GitHubConfigList.create(branchContext.getConfig(), settings, true);
      }
   }

   /**
    * Does the same lookup as loadConfigs without trace logging, and returns true when at least one
    * remote resolved to a GitHub repository id.
    */
   public static boolean isConfigured(@NotNull BranchContext branchContext, RepositoryContext4 serviceFactory) {
      if(branchContext == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else if(serviceFactory == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
      } else {
         Set settings = getSettings(serviceFactory);
         GitHubConfigList configList = GitHubConfigList.create(branchContext.getConfig(), settings, false);
         return configList != null;
      }
   }

   /**
    * A raw Set of the GitHubSettings registered under the github key, so callers cast each
    * element.
    */
   public static Set getSettings(RepositoryContext4 serviceFactory) {
      return serviceFactory.findExtensions("github", GitHubSettings.class);
   }

   /**
    * Returns the repository API paired with the account name. printStackTrace only decides whether
    * actionContext is handed to the access request.
    */
   @NotNull
   public static Pair<GithubRepositoryApi, String> createConnection(boolean printStackTrace, @NotNull RepositoryContext4 serviceFactory, @NotNull BranchContext branchContext, @NotNull GitHubRepositoryId repositoryId, @NotNull ActionContext actionContext) throws ProcessException {
      if(serviceFactory == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
      } else if(branchContext == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
      } else if(repositoryId == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
      } else if(actionContext == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
      } else {
         Set settings = getSettings(serviceFactory);
         GitHubConfigList configList = GitHubConfigList.create(branchContext.getConfig(), settings, true);
         // A null list means no remote of the branch matched any settings entry.
         if(configList == null) {
            throw new ProcessException("GitHub configuration could not be detected.");
         } else {
            RemoteEntry2 remoteWrapperMatch = null;
            Iterator wrapper = configList.getItems().iterator();

            // The scan does not stop at a hit. Ids compare ignoring case, so if two remotes map to
            // the same id, the last one wins.
            while(wrapper.hasNext()) {
               RemoteEntry2 remoteWrapper = (RemoteEntry2)wrapper.next();
               if(((GitHubRepositoryId)remoteWrapper.getRemote()).equals(repositoryId)) {
                  remoteWrapperMatch = remoteWrapper;
               }
            }

            if(remoteWrapperMatch == null) {
               throw new ProcessException("In-memory GitHub configuration seems to be outdated, please Refresh.");
            } else {
               // Fails if the match is null.
               remoteWrapperMatch = (RemoteEntry2)Preconditions.notNull(remoteWrapperMatch);
               RemoteEntry3 remote = remoteWrapperMatch.getConfig();
               RemoteUrl remoteUrl = remote.getUrl();
               // Settings are looked up again from the chosen remote's URL rather than taken from
               // the entry.
               Pair result = GitHubConfigList.findBestMatch(remote.getUrl(), settings, true);
               if(result == null) {
                  throw new ProcessException("GitHub configuration for \'" + remoteUrl + "\' could not be detected.");
               } else {
                  GitHubSettings userSettings = (GitHubSettings)result.getSecond();
                  String userName = userSettings.getAccount();
                  PasswordStore password = userSettings.getDecryptedPassword();
                  // Needs an account name plus a password that is encrypted or protected by a
                  // master password; anything else counts as unconfigured credentials.
                  if(userName != null && (password.isMasterPasswordSet() || password.isEncrypted())) {
                     AccessRequest request = new AccessRequest(null, printStackTrace?actionContext:null);
                     // Refused access is reported as cancellation rather than as a configuration
                     // error.
                     if(!password.hasAccess(request)) {
                        throw new ProcessCancelledException();
                     } else {
                        // The task runner acts as the Validatable; if it is not valid, settings
                        // with custom root and API URLs are rejected.
                        GitHubServer service = GitHubConfigList.createService(userSettings, serviceFactory.getTaskRunner());
                        String credentials = password.getPassword();
                        GitHubOtpProvider otpProvider = new GitHubOtpProvider(actionContext);
                        // Wraps the credential store as the client's token store. It is passed
                        // together with the one-time-password provider built from the same action
                        // context.
                        PasswordStoreAdapter authTokenStore = new PasswordStoreAdapter(serviceFactory.getCredentialStore(), actionContext);
                        GithubApiClient client = new GithubApiClient(service, credentials, userName, otpProvider, serviceFactory.getPreferences(), authTokenStore, serviceFactory.getProcessRunner(), actionContext);
                        GithubRepositoryApi repositoryApi = new GithubRepositoryApi((GitHubRepositoryId)remoteWrapperMatch.getRemote(), client);
                        Pair pair = new Pair(repositoryApi, userName);
                        if(pair == null)
                           throw new IllegalStateException(String.format("@NotNull method must not return null"));
                        return pair;
                     }
                  } else {
                     throw new ProcessException("GitHub credentials are not yet configured.");
                  }
               }
            }
         }
      }
   }

   protected GitHubAction(RepositoryContext4 serviceFactory) {
      this.serviceFactory = serviceFactory;
   }

   /**
    * Only the API half of the connection pair is used. The branch context itself is passed as the
    * file mapper argument of executeAction.
    */
   public void execute(@NotNull BranchContext branchContext, @NotNull GitHubRepositoryId repositoryId, @NotNull LocalRepository localRepository, @NotNull OperationReporter progressReporter, @NotNull ExecutionContext environment, @NotNull EntryConsumer commitSink, @NotNull Flags flags, @NotNull CancelToken cancelToken, @NotNull ActionContext actionContext) throws IOException, ProcessException {
      if(branchContext == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else if(repositoryId == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
      } else if(localRepository == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
      } else if(progressReporter == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
      } else if(environment == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
      } else if(commitSink == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "5"));
      } else if(flags == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "6"));
      } else if(cancelToken == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "7"));
      } else if(actionContext == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "8"));
      } else {
         Pair connectionDescriptor = createConnection(true, this.serviceFactory, branchContext, repositoryId, actionContext);
         GithubRepositoryApi repositoryApi = (GithubRepositoryApi)connectionDescriptor.getFirst();
         this.executeAction(branchContext, repositoryApi, localRepository, progressReporter, environment, commitSink, flags, cancelToken, actionContext);
      }
   }

   /**
    * Entry point for the interface; a non-GitHub identity fails the cast with ClassCastException.
    */
   @Override
   public void execute(BranchContext branchContext, RemoteIdentity remoteIdentity, LocalRepository localRepository, OperationReporter progressReporter, ExecutionContext environment, EntryConsumer commitSink, Flags flags, CancelToken cancelToken, ActionContext actionContext) throws IOException, ProcessException {
      this.execute(branchContext, (GitHubRepositoryId)remoteIdentity, localRepository, progressReporter, environment, commitSink, flags, cancelToken, actionContext);
   }

   /**
    * Subclasses do the real work here once the connection exists; every argument is non-null.
    */
   protected abstract void executeAction(@NotNull RepositoryFileMapper fileMapper, @NotNull GithubRepositoryApi repositoryApi, @NotNull LocalRepository localRepository, @NotNull OperationReporter progressReporter, @NotNull ExecutionContext environment, @NotNull EntryConsumer commitSink, @NotNull Flags flags, @NotNull CancelToken cancelToken, @NotNull ActionContext actionContext) throws IOException, ProcessException;
}
