/*
 * Callback that receives the whole list of loaded repositories in one call.
 */
package norterex;

import java.util.List;

public interface RepositoryListCallback {
  void onRepositoriesLoaded(List result);
}
