/*
 * Lists the account's repositories. It asks the REST client to fetch every entry under
 * "user/repositories" and collects them through a RepositoryListHandler.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class RepositoryLister2 {

  public List listRepositories() {
    List result = new ArrayList();
    this.api.fetchAll("user/repositories", new RepositoryListHandler(this, result), 1);
    // The handler appends into result, and this method returns that same list.
    return result;
  }

  public RepositoryLister2(@NotNull RestClient api) {
    this.api = api;
  }

  final RestClient api;
}
