/*
 * Orders pull request comments by their index and breaks ties by the date of each comment's owner.
 * The raw compare casts both arguments, so any element that is not a PullRequestComment throws
 * ClassCastException.
 */
package norterex;

import java.util.Comparator;

class CommentComparator implements Comparator
{
	final PullRequestCommentIndex index;

	CommentComparator(PullRequestCommentIndex commentIndex)
	{
		this.index = commentIndex;
	}

	public int compareComments(PullRequestComment o1, PullRequestComment o2)
	{
		int indexCmp = ObjectUtil.compare(o1.getIndex(), o2.getIndex());
		if (indexCmp != 0) {
			return indexCmp;
		}
		return ObjectUtil.compare(o1.getOwner().getDate(), o2.getOwner().getDate());
	}

	@Override
	public int compare(Object o1, Object o2)
	{
		return compareComments((PullRequestComment) o1, (PullRequestComment) o2);
	}
}
