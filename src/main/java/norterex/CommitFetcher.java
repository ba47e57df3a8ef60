/*
 * Resolves a commit hash prefix to a full revision. It fetches the resource "commit/<prefix>"
 * through the client and parses the "hash" field of the returned JSON, while PrefixMatcher handles
 * matching against the prefix.
 */
package norterex;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.json.simple.JSONObject;

class CommitFetcher extends PrefixMatcher {

  @NotNull
  @Override
  public RevisionId getRepository() throws ProcessException {
    try {
      return Shas.parse((String) RestApiClient.getValue((JSONObject) this.client.fetchResource("commit/" + getPrefix(), JSONObject.class, 2),
                                                        "hash", String.class));
    } catch (IOException io) {
      // The I/O failure is wrapped so callers deal with a single checked ProcessException.
      throw new ProcessException(io);
    }
  }

  public CommitFetcher(@NotNull String prefix, BitbucketPullRequestClient client) {
    super(prefix);
    this.client = client;
  }

  private final BitbucketPullRequestClient client;
}
