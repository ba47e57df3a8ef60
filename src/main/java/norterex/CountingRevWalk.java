/*
 * Extends JGit's RevWalk to increment a counter each time the walk creates a commit object. size
 * reports that running total; nothing shown here ever lowers it.
 */
package norterex;

import org.eclipse.jgit.lib.AnyObjectId;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
import org.jetbrains.annotations.NotNull;

/**
 * A RevWalk that counts the commit objects it has created, so a long-lived walk can be
 * replaced once it holds too many.
 */
final class CountingRevWalk extends RevWalk
{
	private int size;

	CountingRevWalk( @NotNull Repository repository )
	{
		super( repository );
	}

	@Override
	protected RevCommit createCommit( AnyObjectId id )
	{
		size++;
		return super.createCommit( id );
	}

	int size()
	{
		return size;
	}
}
