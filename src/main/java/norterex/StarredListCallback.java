/*
 * Handler for the user/starred pages, with the same logic as RepoListCallback: each JSON object is
 * parsed into a RepositoryReference using the client's HTTP config and appended to the list
 * getStarredRepos returns.
 */
package norterex;

import java.util.List;

import org.json.simple.JSONObject;

class StarredListCallback extends ResponseHandler {
    final List repos;
    final GitHubRepoFetcher fetcher;

    StarredListCallback(GitHubRepoFetcher fetcher, List repos) {
        this.fetcher = fetcher;
        this.repos = repos;
    }

    @Override
    public void handle(JSONObject data) {
        RepositoryReference ref = GithubRepositoryApi.parseRepository(data, fetcher.client.getHttpConfig());
        this.repos.add(ref);
    }
}
