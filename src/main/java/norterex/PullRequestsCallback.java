/*
 * Receives the pull-request list collected by PullRequestPager each time it is reset.
 */
package norterex;

import java.util.List;

public interface PullRequestsCallback {
    void onPullRequestsLoaded(List<PullRequestInfo> list);
}
