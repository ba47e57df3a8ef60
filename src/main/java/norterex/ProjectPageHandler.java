/*
 * Handles one JSON project object per call from a paged listing. It requires both name and key,
 * and appends only the key, as a TextValue, to the shared list.
 */
package norterex;

import java.util.List;

import org.json.simple.JSONObject;

class ProjectPageHandler extends ResponseHandler
{
  final List projects;
  final RepositoryLister3 owner;

  ProjectPageHandler(RepositoryLister3 lister, List list)
  {
    this.owner = lister;
    this.projects = list;
  }

  @Override
  public void handle(JSONObject json) {
    String name = (String)RestApiClient.getRequiredValue(json, "name", String.class);
    String key = (String)RestApiClient.getRequiredValue(json, "key", String.class);
    this.projects.add(new TextValue(key));
  }
}
