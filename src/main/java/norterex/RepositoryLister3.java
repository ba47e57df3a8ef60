/*
 * Lists repositories and projects through a ServerApiClient by passing a path and a page handler
 * to fetchAllPages. Each handler appends to a fresh list, which is returned once fetchAllPages
 * finishes. listProjects yields TextValue keys, which listProjectRepos places in its path.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;
import java.io.IOException;

public class RepositoryLister3
{
  final ServerApiClient client;

  public RepositoryLister3(ServerApiClient client)
  {
    if (client == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
    this.client = client;
  }

  public List listUserRepos() throws IOException {
    List list = new ArrayList();
    // The path puts the client's name after a tilde, so a name x gives projects/~x/repos.
    this.client.fetchAllPages("projects/~" + this.client.getName() + "/repos", new RepoPageHandler(this, list));
    return list;
  }

  public List listProjects() throws IOException {
    List list = new ArrayList();
    this.client.fetchAllPages("projects", new ProjectPageHandler(this, list));
    return list;
  }

  public List listProjectRepos(TextValue project) throws IOException
  {
    if (project == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
    List list = new ArrayList();
    // A project key of K gives the path projects/K/repos.
    this.client.fetchAllPages("projects/" + project.getValue() + "/repos", new ProjectRepoPageHandler(this, list));
    return list;
  }
}
