/*
 * Saves a comment's edited text as an identity-checked operation. It loads the attributes of the
 * comment held by the SaveEditedCommentAction and records the acting person as editor. It then
 * updates that review in a ReviewDatabase on the local repository with the new text and the
 * resulting attribute map.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class EditCommentTask extends IdentityCheckedOperation
{
  final String text;
  final SaveEditedCommentAction action;

  EditCommentTask( SaveEditedCommentAction action, BranchContext repository, ActionContext context, String text )
  {
    super( repository, context );
    this.action = action;
    // Text is fixed at construction, so later changes in the dialog do not affect this task.
    this.text = text;
  }

  @Override
  protected void processWithIdentity( @NotNull LocalRepository repository, @NotNull PersonInfo personInfo, @NotNull OperationReporter progressReporter, @NotNull ExecutionContext contextInfo, @NotNull Flags repeatTaskContext, @NotNull CancelToken token, @NotNull ActionContext context ) throws ProcessException
  {
    // Each of the seven arguments is tested in turn, and the first null one throws
    // IllegalArgumentException with its index, 0 for repository through 6 for context.
    if ( repository == null )
    {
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
      ReviewDatabase database= new ReviewDatabase( repository );
      // The same comment source is used both to look up the attributes and as the key of the
      // update below.
      CommentAttributes attributes = CommentAttributes.require( action.comment.getSource(  ) );
      // The editor must be set before toMap is called, otherwise the stored attributes would not
      // name who made this edit.
      attributes.setEditor( personInfo );
      database.updateReview( action.comment.getSource(  ), null, null, text, attributes.toMap(  ) );
    }
  }
}
