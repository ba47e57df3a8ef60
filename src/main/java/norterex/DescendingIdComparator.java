/*
 * Orders GitHubPullRequestEntry items by the id of their pull request info, negating
 * ObjectUtil.compare so that its order is reversed. compare casts both arguments, so any other
 * element type throws ClassCastException.
 */
package norterex;

import java.util.Comparator;

class DescendingIdComparator
  implements Comparator
{
  final GitHubPullRequestManager owner;

  DescendingIdComparator(GitHubPullRequestManager service)
  {
    this.owner = service;
  }

  public int compareIds(GitHubPullRequestEntry entry, GitHubPullRequestEntry entry2)
  {
    return -ObjectUtil.compare(entry.getPullRequestInfo().getId(), entry2.getPullRequestInfo()
      .getId());
  }

  @Override
  public int compare(Object object, Object object2) {
    return compareIds((GitHubPullRequestEntry)object, (GitHubPullRequestEntry)object2);
  }
}
