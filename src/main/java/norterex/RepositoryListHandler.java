/*
 * Response handler that parses each JSON object it receives into a repository entry and appends it
 * to the caller's list. It uses the lister's HTTP client and account name for the parsing.
 */
package norterex;

import java.util.List;

import org.json.simple.JSONObject;

class RepositoryListHandler extends ResponseHandler {

  @Override
  public void handle(JSONObject object) {
    // Each handled object adds exactly one entry, in the order the objects arrive.
    this.repositories.add(BitbucketPullRequestClient.parseRepositoryData(object, this.lister.api.getHttpClient(), this.lister.api.getAccountName(), 1));
  }

  RepositoryListHandler(RepositoryLister2 lister, List repositories) {
    this.lister = lister;
    this.repositories = repositories;
  }

  final List repositories;
  final RepositoryLister2 lister;
}
