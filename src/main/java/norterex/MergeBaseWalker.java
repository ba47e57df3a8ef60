/*
 * Walks commit history backward from three labeled sets of start commits (green, red and orange)
 * to find where they meet, for merge-base and reachability checks. Callers fill the sets with
 * addGreen, addRed and addOrange, then call hasCommonCommit or walk; each builds a fresh
 * WalkState, so a walker can run more than once. walkCommits polls commits by commit time and
 * copies each commit's marks onto its parents and their loaded ancestors. A commit carrying both
 * green and red is a merge base.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.eclipse.jgit.lib.AnyObjectId;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevCommit;
import org.jetbrains.annotations.NotNull;
import lombok.SneakyThrows;

public class MergeBaseWalker
{
	private static final Logger2 log=LoggerFactory.getLogger( "norterex.log.mergeBaseWalk" );
	
	/**
	 * Seeds the walker with the tip commit of every branch from GitBranchListing, as green.
	 */
	public static void addCommits( MergeBaseWalker walker, LocalRepository2 localRepository)
	{
		for( RefTarget refTarget : new GitBranchListing( localRepository ).allBranches() )
		{
			walker.addGreen( refTarget.getCommitId() );
		}
	}

	public static boolean hasMergeBase( @NotNull TextPair a, @NotNull TextPair b, @NotNull LocalRepository2 repository, @NotNull CancelToken cancelToken ) throws ProcessException
	{
		// Follows all parents, and is true once b's commit carries both its own red mark and the
		// green mark spreading from a.
		MergeBaseWalker walker=new MergeBaseWalker( repository.getRepository(), false );
		walker.addGreen( repository.requireCommit( a ) );
		walker.addRed( repository.requireCommit( b ) );
		return walker.hasCommonCommit( cancelToken );
	}

	public static boolean hasMergeBase( @NotNull RevisionId a, @NotNull RevisionId b, @NotNull LocalRepository2 repository, @NotNull CancelToken cancelToken ) throws ProcessException
	{
		// Wraps both ids in ObjectIdAdapter and runs the first-parent-only check, unlike the
		// TextPair overload above.
		return hasFirstParentMergeBase( new ObjectIdAdapter( a ), new ObjectIdAdapter( b ), repository, cancelToken );
	}

	public static boolean hasFirstParentMergeBase( @NotNull TextPair a, @NotNull TextPair b, @NotNull LocalRepository2 repository, @NotNull CancelToken cancelToken ) throws ProcessException
	{
		MergeBaseWalker walker=new MergeBaseWalker( repository.getRepository(), true );
		walker.addGreen( repository.requireCommit( a ) );
		walker.addRed( repository.requireCommit( b ) );
		return walker.hasCommonCommit( cancelToken );
	}

	public static RevisionId findMergeBase( @NotNull TextPair a, @NotNull TextPair b, @NotNull LocalRepository2 localRepository, @NotNull CancelToken cancelToken ) throws ProcessException
	{
		RevisionId aId= localRepository.requireCommit( a );
		RevisionId bId= localRepository.requireCommit( b );
		return findMergeBase( aId, bId, localRepository.getRepository(), localRepository.getWorkTreeCache(), cancelToken );
	}

	/**
	 * Walks first parents only, takes the last green-only commit in walk order and returns its
	 * first parent. Example: a's chain is A, A1, M, b's chain is B, M, and times run A > A1 > B >
	 * M. The walk polls A, A1, B, M, and B's red mark makes M a merge base. The mergable list is
	 * A, A1, so the result is A1's first parent, M. With no green-only commit, as when a is an
	 * ancestor of b, a itself is returned; a chosen commit without parents gives null.
	 */
	public static RevisionId findMergeBase( @NotNull RevisionId a, @NotNull RevisionId b, @NotNull Repository repository, MetadataFormat revFilter, @NotNull CancelToken cancelToken )
	{
		MergeBaseWalker walker=new MergeBaseWalker( repository, true );
		walker.addGreen( a );
		walker.addRed( b );

		List<RevisionId> mergeBases=new ArrayList<RevisionId>();
		walker.walk( mergeBases, null, null, cancelToken );

		if( mergeBases.isEmpty() )
		{
			return a;
		}
		else
		{
			RevCommit commit= LocalRepository2.findCommit( repository, (AnyObjectId) Shas.toObjectId( mergeBases.get( mergeBases.size() - 1 ) ) );
			List<RevisionId> parents= CommitSummary.fromCommit( commit, revFilter ).getParents();

			return parents.size() >= 1 ? parents.get( 0 ) : null;
		}
	}

	/**
	 * Start commits per label, kept free of duplicates by the add methods. Green is enqueued
	 * before red, and red before orange, so a commit in two lists is enqueued from the earlier
	 * one.
	 */
	private final List<RevisionId> greenCommits;
	private final List<RevisionId> redCommits;
	private final List<RevisionId> orangeCommits;
	private final Repository repository;
	/**
	 * When true, only parent 0 of each commit is followed and marked.
	 */
	private final boolean firstParentOnly;

	public MergeBaseWalker( @NotNull LocalRepository2 localRepository ) throws ProcessException
	{
		this( localRepository.getRepository(), false );
	}

	MergeBaseWalker( @NotNull Repository repository, boolean firstParentOnly )
	{
		this.greenCommits=new ArrayList<RevisionId>();
		this.redCommits=new ArrayList<RevisionId>();
		this.orangeCommits=new ArrayList<RevisionId>();
		this.repository=repository;
		this.firstParentOnly=firstParentOnly;
	}

	public void addGreen( @NotNull RevisionId commit )
	{
		if( greenCommits.contains( commit ) )
			return;

		greenCommits.add( commit );
	}

	public void addRed( @NotNull RevisionId commit )
	{
		if( redCommits.contains( commit ) )
			return;

		redCommits.add( commit );
	}

	public void addOrange( @NotNull RevisionId commit )
	{
		if( orangeCommits.contains( commit ) )
			return;

		orangeCommits.add( commit );
	}

	@SneakyThrows
	public boolean hasCommonCommit( @NotNull CancelToken cancelToken )
	{
		WalkState state=new WalkState( repository );
		walkCommits( state, cancelToken );

		// markCommits loaded every start commit, so lookup is non-null here. A red start commit
		// counts once green reaches it; an orange one counts once it carries both green and red.
		for( RevisionId commit : (List<RevisionId>) CollectionSorter.merge( new Collection[]{ redCommits, orangeCommits } ) )
		{
			if( Preconditions.checkNotNull( state.lookup( commit ) ).isMergeBase() )
				return true;
		}

		return false;
	}

	@SneakyThrows
	public int walk( List<RevisionId> mergableCommits, List<RevisionId> redOnlyCommits, List<RevisionId> allCommits, @NotNull CancelToken cancelToken )
	{
		LinkedList<WalkCommit> commits=walkCommits( new WalkState( repository ), cancelToken );

		for( WalkCommit walkCommit : commits )
		{
			// Commits marked both green and red go to no list, null output lists are skipped, and
			// the return value counts every walked commit, merge bases included.
			if( walkCommit.isMergeBase() )
				continue;

			RevisionId commit=walkCommit.getCommit();

			if( walkCommit.isGreen() )
			{
				// Green commits also reached from an orange start stay out of mergableCommits but
				// still go to allCommits.
				if( !walkCommit.isOrange() && mergableCommits != null )
					mergableCommits.add( commit );

				if( allCommits != null )
					allCommits.add( commit );
			}
			else if( walkCommit.isRed() )
			{
				// Reached only for non-green commits, so these are red without green; orange-only
				// commits fall through both branches.
				if( redOnlyCommits != null )
					redOnlyCommits.add( commit );
			}
		}

		return commits.size();
	}

	private LinkedList<WalkCommit> walkCommits( @NotNull WalkState walkState, @NotNull CancelToken cancelToken ) throws ProcessCancelledException, ProcessException
	{
		if( log.isDebugEnabled() )
		{
			log.debug( "Walk" );
			log.debug( "  green=" + greenCommits );
			log.debug( "  red=" + redCommits );
			log.debug( "  orange=" + orangeCommits );
		}

		LinkedList<WalkCommit> walkedCommits=new LinkedList<WalkCommit>();
		// Reds and oranges already in an earlier list are not enqueued again, since enqueue
		// rejects a visited commit, but they still receive their own flag.
		markCommits( walkState, greenCommits, Collections.<RevisionId>emptyList(), true, false, false, this );
		markCommits( walkState, redCommits, greenCommits, false, true, false, this );
		markCommits( walkState, orangeCommits, CollectionSorter.merge( greenCommits, redCommits ), false, false, true, this );

		// once no pending commits are left, parents are only marked, no longer enqueued
		boolean allOrangesVisited=false;
		int i=0;

		while( !walkState.isQueueEmpty() )
		{
			if( cancelToken.isCancelled() )
				throw new ProcessCancelledException();

			WalkCommit c=walkState.poll();

			if( log.isDebugEnabled() )
				log.debug( "Processing #" + i++ + ": " + c );

			// Every queued commit has a flag: start commits get theirs in markCommits, and parents
			// get theirs from propagateMarks right after enqueue.
			Preconditions.checkState( c.isGreen() || c.isRed() || c.isOrange() );

			walkedCommits.add( c );

			for( int j=0; j < c.getParentCount(); j++ )
			{
				WalkCommit c2=walkState.load( c.getParent( j ) );
				if( !allOrangesVisited && !c2.isVisited() )
					walkState.enqueue( c2 );

				if( log.isDebugEnabled() )
					log.debug( "  mark all " + c2 + " (green=" + c.isGreen() + ";red=" + c.isRed() + ";orange=" + c.isOrange() + ")" );

				propagateMarks( c2, walkState, c.isGreen(), c.isRed(), c.isOrange() );

				if( firstParentOnly )
					break;
			}

			// Pending holds queued commits that are neither merge bases nor orange-only; once it
			// empties, this stays true and the rest of the queue only drains.
			allOrangesVisited|= walkState.isPendingEmpty();
		}

		return walkedCommits;
	}

	@SneakyThrows
	private static void markCommits( WalkState walkState, List<RevisionId> commits, List<RevisionId> others,
			boolean green, boolean red, boolean orange,
			MergeBaseWalker mergeBaseWalker )
	{
		for( RevisionId commitObj : commits )
		{
			WalkCommit commit=walkState.load( commitObj );
			// A commit from an earlier list is already visited and must not be enqueued twice. Any
			// other commit that is already flagged breaks that setup, so the lists are logged and
			// a ConfigurationException is thrown.
			if( !others.contains( commitObj ) )
			{
				if( commit.isGreen() || commit.isRed() || commit.isOrange() )
				{
					log.error( "Green commits: " + mergeBaseWalker.greenCommits );
					log.error( "Red commits: " + mergeBaseWalker.redCommits );
					log.error( "Orange commits: " + mergeBaseWalker.orangeCommits );
					log.error( "Commits: " + commits );
					log.error( "Others: " + others );
					throw new ConfigurationException( String.valueOf( commit ) );
				}

				walkState.enqueue( commit );
			}

			// Flags are set after enqueue, and setFlags then re-evaluates pending membership with
			// them.
			walkState.setFlags( commit, green, red, orange );
		}
	}

	private static void propagateMarks( WalkCommit commit, WalkState walkState, boolean green, boolean red, boolean orange )
	{
		// Breadth-first spread over cached commits only: a parent never loaded returns null from
		// lookup and is skipped.
		List<RevisionId> pending=new LinkedList<RevisionId>();
		pending.add( commit.getCommit() );

		while( !pending.isEmpty() )
		{
			WalkCommit walkCommit=walkState.lookup( pending.remove( 0 ) );
			if( walkCommit == null )
				continue;

			walkState.setFlags( walkCommit, green, red, orange );

			for( int i=0; i < walkCommit.getParentCount(); i++ )
			{
				RevisionId parentObj=walkCommit.getParent( i );
				WalkCommit parent=walkState.lookup( parentObj );

				if( parent == null )
					continue;

				// A parent is queued when it lacks any flag being spread. Flags are never cleared,
				// so the loop ends.
				if( green && !parent.isGreen() )
				{
					pending.add( parentObj );
				}
				else if( red && !parent.isRed() )
				{
					pending.add( parentObj );
				}
				else if( orange && !parent.isOrange() )
				{
					pending.add( parentObj );
				}
			}
		}
	}
}
