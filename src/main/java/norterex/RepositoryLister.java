/*
 * Lists every repository an account can reach: it builds remote settings from the account, wraps
 * them in a ServerApiClient and RepositoryLister3, then gathers the user's own repositories
 * followed by each project's repositories. The remote settings are kept in a field so getName can
 * report the server host after listing.
 */
package norterex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import java.io.IOException;

class RepositoryLister implements HostingProviderService {
   RepositoryLister(BitbucketServerProvider provider, PasswordStoreAdapter cache, ActionContext context) {
      this.provider = provider;
      this.cache = cache;
      this.networkInfo = context;
   }

   public String getName() {
      // Before listProjects has run, the host of a fixed github.com URL is returned instead.
      RemoteUrl url = this.repository != null ? this.repository.getConnection() : RemoteUrl.parse("http://github.com");
      return url.getHost();
   }

   public List listProjects(@NotNull RemoteConfig2 account, @NotNull String tokenProvider) throws ProcessException, IOException {
      // The cast comes before the null check, so a null account passes the cast and is then
      // rejected, while a non-StashSettings account throws ClassCastException.
      final StashSettings owner = (StashSettings) account;
      if (owner == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      }
      else if (tokenProvider == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
      }
      else {
         this.repository = StashConfig.createRemote(owner, this.provider.cacheFactory);
         ServerApiClient discoverer = new ServerApiClient(this.repository, owner.getAccount(), tokenProvider, ContentLoader.DEFAULT, this.provider.context, this.cache, this.provider.credentials, this.networkInfo);
         RepositoryLister3 client = new RepositoryLister3(discoverer);
         List repositories = new ArrayList();
         // Own repositories are tagged 0 and project repositories 1, so the Repository column
         // groups them; a repository found in both lists is kept twice.
         repositories.addAll(BitbucketServerProvider.wrapRepositories(client.listUserRepos(), 0));
         List projects = client.listProjects();
         Iterator iterator = projects.iterator();

         // Makes one listProjectRepos call per project, so the number of requests grows with the
         // number of projects.
         while (iterator.hasNext()) {
            TextValue project = (TextValue)iterator.next();
            repositories.addAll(BitbucketServerProvider.wrapRepositories(client.listProjectRepos(project), 1));
         }

         return repositories;
      }
   }

   final PasswordStoreAdapter cache;
   final ActionContext networkInfo;
   private BitbucketServerSettings repository;
   final BitbucketServerProvider provider;
}
