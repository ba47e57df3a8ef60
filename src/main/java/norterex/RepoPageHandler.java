/*
 * Parses each JSON repository object of the user's listing with PullRequestService.parseRefs and
 * the client's protocol, and appends the result to the shared list.
 */
package norterex;

import java.io.IOException;
import java.util.List;

import org.json.simple.JSONObject;

class RepoPageHandler extends ResponseHandler
{
  final List repos;
  final RepositoryLister3 owner;

  RepoPageHandler(RepositoryLister3 lister, List list)
  {
    this.owner = lister;
    this.repos = list;
  }

  @Override
  public void handle(JSONObject json) throws IOException {
    this.repos.add(PullRequestService.parseRefs(json, this.owner.client.getProtocol()));
  }
}
