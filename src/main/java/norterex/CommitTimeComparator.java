/*
 * Compares walk commits by commit time, reversing ObjectUtil.compare's order; WalkState uses it to
 * keep its queue sorted.
 */
package norterex;

import java.util.Comparator;

class CommitTimeComparator implements Comparator<WalkCommit>
	{
		final WalkState walk;

		CommitTimeComparator( WalkState walk )
		{
			this.walk = walk;
		}

		public int compareByTimeDesc( WalkCommit a, WalkCommit b )
		{
			return -ObjectUtil.compare( a.getCommitTime(), b.getCommitTime() );
		}

		@Override
		public int compare( WalkCommit a, WalkCommit b )
		{
			return compareByTimeDesc( a, b );
		}
	}
