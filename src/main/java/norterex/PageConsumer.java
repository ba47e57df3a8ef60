/*
 * Receives one page of pull-request entries at a time while the full listing is still loading.
 */
package norterex;

import java.util.List;

public interface PageConsumer {

  void accept(List<GitHubPullRequestEntry> list);
}
