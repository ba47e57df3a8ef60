/*
 * Holds one commit's id, parent ids and commit time, read once from a JGit RevCommit, plus the
 * visited flag and the green, red and orange marks set during the merge-base walk. Marks and
 * visited can only be set, never cleared.
 */
package norterex;

import org.eclipse.jgit.revwalk.RevCommit;
import org.jetbrains.annotations.NotNull;

class WalkCommit
{
	private final RevisionId commit;
	private final RevisionId[] parents;
	private final long commitTime;
	private boolean visited;
	private boolean green;
	private boolean red;
	private boolean orange;

	public WalkCommit( @NotNull RevisionId commit, @NotNull RevCommit revCommit )
	{
		this.commit=commit;

		int parentCount=revCommit.getParentCount();
		this.parents=new RevisionId[ parentCount ];

		this.commitTime=revCommit.getCommitTime();

		for( int i=0; i < parentCount; i++ )
		{
			// Parents are stored as RevisionId via Shas.wrap in RevCommit's order, so index 0 is
			// the first parent.
			this.parents[ i ]= Shas.wrap( revCommit.getParent( i ) );
		}
	}

	public String toString()
	{
		return commit + " - " + commitTime;
	}

	@NotNull
	public RevisionId getCommit()
	{
		return commit;
	}

	public int getParentCount()
	{
		return parents.length;
	}

	public RevisionId getParent( int i )
	{
		return parents[ i ];
	}

	public long getCommitTime()
	{
		return commitTime;
	}

	public boolean isVisited()
	{
		return visited;
	}

	public void markVisited()
	{
		visited=true;
	}

	public boolean isGreen()
	{
		return green;
	}

	public void markGreen()
	{
		green=true;
	}

	public boolean isRed()
	{
		return red;
	}

	public void markRed()
	{
		red=true;
	}

	public boolean isOrange()
	{
		return orange;
	}

	public void markOrange()
	{
		orange=true;
	}

	/**
	 * Orange plays no part: green plus red makes a merge base.
	 */
	public boolean isMergeBase()
	{
		return green && red;
	}
}
