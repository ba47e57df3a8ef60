/*
 * Holds the state of one merge-base walk: a cache of loaded WalkCommits keyed by id, a queue
 * ordered by CommitTimeComparator, and a pending set of queued commits still needing work. load
 * fills the cache, enqueue marks a commit visited and queues it, poll takes the head, and setFlags
 * updates marks. Both enqueue and setFlags refresh pending membership, which MergeBaseWalker reads
 * to decide when to stop enqueuing.
 */
package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jgit.errors.LargeObjectException;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
import org.jetbrains.annotations.NotNull;

final class WalkState
{
	private final List<WalkCommit> queue;
	private final Set<WalkCommit> pendingCommits;
	private final Map<RevisionId,WalkCommit> commitCache;
	private final Repository repository;
	private CountingRevWalk revWalk;

	WalkState( @NotNull Repository repository )
	{
		queue=new ArrayList<WalkCommit>();
		pendingCommits=new HashSet<WalkCommit>();
		commitCache=new HashMap<RevisionId,WalkCommit>();
		this.repository=repository;
	}

	public void enqueue( @NotNull WalkCommit commit )
	{
		// A commit enters the queue at most once; a second enqueue fails this check.
		Preconditions.checkState( !commit.isVisited() );

		commit.markVisited();
		CollectionSorter.insertSorted( queue, commit, new CommitTimeComparator( this ), false );

		updatePending( commit );
	}

	public WalkCommit poll()
	{
		// Takes the head, and throws on an empty queue, so callers test isQueueEmpty first.
		WalkCommit walkCommit=queue.remove( 0 );
		pendingCommits.remove( walkCommit );
		return walkCommit;
	}

	public boolean isPendingEmpty()
	{
		return pendingCommits.isEmpty();
	}

	public boolean isQueueEmpty()
	{
		return queue.isEmpty();
	}

	public void setFlags( WalkCommit commit, boolean green, boolean red, boolean orange )
	{
		if( green )
			commit.markGreen();

		if( red )
			commit.markRed();

		if( orange )
			commit.markOrange();

		// Recomputed after marks change, so a queued commit that turns both green and red leaves
		// pending.
		updatePending( commit );
	}

	public WalkCommit lookup( RevisionId commit )
	{
		// Returns null for a commit that was never loaded, unlike load.
		return commitCache.get( commit );
	}

	@NotNull
	public WalkCommit load( RevisionId commit ) throws ProcessException
	{
		try
		{
			WalkCommit walkCommit=commitCache.get( commit );
			if( walkCommit != null )
				return walkCommit;

			// reuse the RevWalk, but start a new one once its size exceeds 1000
			if( revWalk == null || revWalk.size() > 1000 )
				revWalk=new CountingRevWalk( repository );

			RevCommit revCommit=revWalk.parseCommit( Shas.toObjectId( commit ) );

			walkCommit=new WalkCommit( commit, revCommit );
			commitCache.put( commit, walkCommit );

			return walkCommit;
		}
		catch( LargeObjectException e )
		{
			throw LocalRepository2.largeObjectError( e );
		}
		catch( IOException e )
		{
			throw new ProcessException( e );
		}
	}

	private void updatePending( WalkCommit walkCommit )
	{
		// A polled commit is no longer in the queue, so later flag changes keep it out of pending.
		if( queue.contains( walkCommit ) && !walkCommit.isMergeBase() && !isOrangeOnly( walkCommit ) )
			pendingCommits.add( walkCommit );
		else
			pendingCommits.remove( walkCommit );
	}

	private boolean isOrangeOnly( WalkCommit hxCommit )
	{
		return hxCommit.isOrange() && !hxCommit.isGreen() && !hxCommit.isRed();
	}
}
