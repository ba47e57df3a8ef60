/*
 * Singleton comparator that orders NotePullRequest objects by getContext().getWhen() using
 * ObjectUtil.compare. The raw compare casts both arguments, so anything that is not a
 * NotePullRequest throws ClassCastException.
 */
package norterex;

import java.util.Comparator;

public class PullRequestDateComparator implements Comparator
{

	public static final PullRequestDateComparator INSTANCE = new PullRequestDateComparator();

	private PullRequestDateComparator()
	{
		// hidden
	}

	public int compareByDate(NotePullRequest request, NotePullRequest request2)
	{
		return ObjectUtil.compare(request.getContext().getWhen(), request2.getContext().getWhen());
	}

	@Override
	public int compare(Object o1, Object o2)
	{
		return compareByDate((NotePullRequest) o1, (NotePullRequest) o2);
	}

}
