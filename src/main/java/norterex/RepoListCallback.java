/*
 * Handler for the user/repos pages. Each JSON object it receives is parsed into a
 * RepositoryReference using the client's HTTP config and appended to the shared list.
 */
package norterex;

import java.util.List;

import org.json.simple.JSONObject;

class RepoListCallback extends ResponseHandler {
    /**
     * Same list instance getUserRepos returns; items appear in the order they are handled.
     */
    final List repos;
    final GitHubRepoFetcher fetcher;

    RepoListCallback(GitHubRepoFetcher fetcher, List repos) {
        this.fetcher = fetcher;
        this.repos = repos;
    }

    @Override
    public void handle(JSONObject data) {
        RepositoryReference ref = GithubRepositoryApi.parseRepository(data, fetcher.client.getHttpConfig());
        this.repos.add(ref);
    }
}
