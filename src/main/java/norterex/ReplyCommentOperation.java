/*
 * Adds a reply to an existing review comment. It builds on the commented source's attributes and
 * records both the original author and the current identity as people. It marks the new entry as
 * replying to the comment's id and stores it through a ReviewDatabase opened on the repository.
 * The current identity arrives as the personInfo argument, while the reply text and the comment
 * come from the constructor and the action.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Adds a new comment at the same commit and file as an existing one, as a reply.
 */
class ReplyCommentOperation extends IdentityCheckedOperation
{
  /**
   * The reply body, stored unchanged as the new entry's text.
   */
  final String text;
  /**
   * Supplies the comment being answered; action.comment is read when the task runs, not when it is
   * created.
   */
  final AddCommentMenuAction action;

  ReplyCommentOperation( AddCommentMenuAction action, BranchContext repository, ActionContext context, String text )
  {
    super( repository, context );
    this.action = action;
    this.text = text;
  }

  @Override
  protected void processWithIdentity( @NotNull LocalRepository repository, @NotNull PersonInfo personInfo, @NotNull OperationReporter progressReporter, @NotNull ExecutionContext contextInfo, @NotNull Flags repeatTaskContext, @NotNull CancelToken token, @NotNull ActionContext context ) throws ProcessException
  {
    // Each argument index in the messages matches its position: 0 for repository up to 6 for
    // context.
    if ( repository == null )
    {
      // All of these checks run before the database is touched, so a null argument fails without
      // writing anything.
      throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "0" ) );
    }
    else if ( personInfo == null )
    {
      throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "1" ) );
    }
    else if ( progressReporter == null )
    {
      throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "2" ) );
    }
    else if ( contextInfo == null )
    {
      throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "3" ) );
    }
    else if ( repeatTaskContext == null )
    {
      throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "4" ) );
    }
    else if ( token == null )
    {
      throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "5" ) );
    }
    else if ( context == null )
    {
      throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "6" ) );
    }
    else
    {
      // A new ReviewDatabase is opened on the repository for each reply.
      ReviewDatabase database= new ReviewDatabase( repository );
      // Starts from the existing comment's attributes so its data carries into the reply.
      CommentAttributes attributes = CommentAttributes.require( action.comment.getSource(  ) );
      // The original author is added before the current identity, so both are listed as people in
      // the thread.
      attributes.addPerson( action.comment.getAuthor(  ) );
      attributes.addPerson( personInfo );
      // The reply is placed under the comment it answers, as written by the current identity.
      attributes.setInReplyTo( action.comment.getId(  ) );
      attributes.setAuthor( personInfo );
      // addReview creates a new entry at the source's commit and path, unlike the edit task which
      // reuses the id.
      database.addReview( action.comment.getSource().getSelector(  ), action.comment.getSource().getScope(  ), text, attributes.toMap(  ) );
    }
  }
}
