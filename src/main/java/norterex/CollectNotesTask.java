/*
 * An identity-checked operation that collects the review sources of the given items and removes
 * them from a ReviewDatabase opened on the local repository. The delete is a single call.
 */
package norterex;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Deletes the reviews of the given comment items.
 */
class CollectNotesTask extends IdentityCheckedOperation
{
  /**
   * Raw list; each element is cast to CommentItem2 during processing, so an element of any other
   * type throws ClassCastException before anything is deleted.
   */
  final List items;
  final ReviewCommentManager manager;

  CollectNotesTask( ReviewCommentManager manager, BranchContext repo, ActionContext context, List items )
  {
    super( repo, context );
    this.manager = manager;
    this.items = items;
  }

  @Override
  protected void processWithIdentity( @NotNull LocalRepository repo, @NotNull PersonInfo identity, @NotNull OperationReporter progresRsReporter, @NotNull ExecutionContext executionContext, @NotNull Flags repeatedTask, @NotNull CancelToken cancelToken, @NotNull ActionContext context ) throws ProcessException
  {
    // Arguments are checked in order, and the first null one aborts with IllegalArgumentException
    // naming its position, from 0 for repo to 6 for context.
    if ( repo == null )
    {
      throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "0" ) );
    }
    else if ( identity == null )
    {
      throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "1" ) );
    }
    else if ( progresRsReporter == null )
    {
      throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "2" ) );
    }
    else if ( executionContext == null )
    {
      throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "3" ) );
    }
    else if ( repeatedTask == null )
    {
      throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "4" ) );
    }
    else if ( cancelToken == null )
    {
      throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "5" ) );
    }
    else if ( context == null )
    {
      throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "6" ) );
    }
    else
    {
      // A set collapses items that share a source: items with sources A, A and B produce the ids
      // {A, B}.
      Set ids = new HashSet(  );
      Iterator iterator = items.iterator(  );

      while( iterator.hasNext(  ) )
      {
        CommentItem2 comment = (CommentItem2) iterator.next(  );
        ids.add( comment.getInfo(  ).getSource(  ) );
      }

      ReviewDatabase db = new ReviewDatabase( repo );
      // An empty item list still opens the database and calls deleteReviews with an empty set.
      db.deleteReviews( ids, null );
    }
  }
}
