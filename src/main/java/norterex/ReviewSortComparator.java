/*
 * Compares NotePullRequestInfo entries by getCreated().getWhen(), the same rule as
 * ReviewOrderComparator. PullRequestIndex sorts each (branch, target) group with it before
 * splitting open from closed notes.
 */
package norterex;

import java.util.Comparator;

final class ReviewSortComparator implements Comparator
{

	public int compareByTime(NotePullRequestInfo reviewInfo2, NotePullRequestInfo reviewInfo22)
	{
		return ObjectUtil.compare(reviewInfo2.getCreated().getWhen(), reviewInfo22.getCreated().getWhen());
	}

	@Override
	public int compare(Object arg0, Object arg1)
	{
		return compareByTime((NotePullRequestInfo) arg0, (NotePullRequestInfo) arg1);
	}

}
