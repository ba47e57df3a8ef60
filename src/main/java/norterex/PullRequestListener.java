/*
 * Receives batches of pull request rows as listings load.
 */
package norterex;

import java.util.List;

public interface PullRequestListener {
  void onPullRequests(List pullRequests);
}
