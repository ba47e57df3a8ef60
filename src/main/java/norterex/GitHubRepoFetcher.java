/*
 * Gathers GitHub repositories into lists: each method walks a paged API endpoint through the
 * client's paginate, using a callback that parses each JSON object and appends it to the list that
 * is then returned.
 */
package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GitHubRepoFetcher {
    final GithubApiClient client;

    public GitHubRepoFetcher(GithubApiClient client) {
        if (client == null) {
            // Null is rejected here, so the callbacks can read client through this fetcher without
            // a check.
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        this.client = client;
    }

    public List<RepositoryReference> getUserRepos() throws IOException {
        final List repos = new ArrayList<>();

        // The callback receives this fetcher so it can read the client's HTTP config while parsing
        // each item.
        this.client.paginate("user/repos", new RepoListCallback(this, repos));

        return repos;
    }

    public List<RepositoryReference> getStarredRepos() throws IOException {
        final List repos = new ArrayList<>();

        this.client.paginate("user/starred", new StarredListCallback(this, repos));

        return repos;
    }
}
