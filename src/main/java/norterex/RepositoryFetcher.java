/*
 * Lists GitHub repositories for an account. fetchRepositories builds a server client from the
 * settings and wraps it in an API client together with the password, a one-time-password provider
 * and the service's stores. It returns the user's own repositories followed by starred ones, each
 * wrapped by wrapRows. getName reports the host of the most recently built client, or github.com
 * before any fetch.
 */
package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

class RepositoryFetcher implements HostingProviderService {
   /**
    * Replaced on every fetchRepositories call, so getName reflects the settings of the latest
    * fetch.
    */
   private GitHubServer client;
   final ActionContext context;
   final PasswordStoreAdapter monitor;
   final GitHubHostingService factory;

   RepositoryFetcher(final GitHubHostingService service, final ActionContext context, final PasswordStoreAdapter monitor) {
      this.factory = service;
      this.context = context;
      this.monitor = monitor;
   }

   @Override
   public String getName() {
      // Before any fetch, a fixed github.com URL is parsed, so the name is its host, github.com.
      RemoteUrl url = this.client != null ? this.client.getWebUrl() : RemoteUrl.parse("http://github.com");
      return url.getHost();
   }

   public List fetchRepositories(final GitHubSettings settings, final String password) throws IOException, ProcessException {
      if (settings == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else if (password == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
      } else {
         this.client = GitHubConfigList.createService(settings, this.factory.hostSettings);
         GitHubOtpProvider otpProvider = new GitHubOtpProvider(this.context);
         GithubApiClient apiClient = new GithubApiClient(this.client, password, settings.getAccount(), otpProvider, this.factory.settingsStore, this.monitor, this.factory.httpFactory, this.context);
         GitHubRepoFetcher fetcher = new GitHubRepoFetcher(apiClient);
         // A new list is built on every call; an IOException from either fetch propagates, and no
         // partial list is returned.
         List repositories = new ArrayList();
         // own repositories first, starred ones after them
         repositories.addAll(GitHubHostingService.wrapRows(fetcher.getUserRepos(), 0));
         repositories.addAll(GitHubHostingService.wrapRows(fetcher.getStarredRepos(), 2));
         return repositories;
      }
   }

   @Override
   public List listProjects(final RemoteConfig2 config, final String password) throws IOException, ProcessException {
      // Any configuration that is not GitHubSettings fails in the cast.
      return this.fetchRepositories((GitHubSettings)config, password);
   }
}
