/*
 * Turns each JSON repository object of a project's repository listing into a value via
 * PullRequestService.parseRefs, using the client's protocol, and appends it to the shared list.
 */
package norterex;

import java.io.IOException;
import java.util.List;

import org.json.simple.JSONObject;

class ProjectRepoPageHandler extends ResponseHandler
{
  final List repos;
  final RepositoryLister3 owner;

  ProjectRepoPageHandler(RepositoryLister3 lister, List list)
  {
    this.owner = lister;
    this.repos = list;
  }

  @Override
  public void handle(JSONObject json) throws IOException {
    this.repos.add(PullRequestService.parseRefs(json, this.owner.client.getProtocol()));
  }
}
