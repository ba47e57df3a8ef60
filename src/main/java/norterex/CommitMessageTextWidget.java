/*
 * StyledText subclass for the commit message editor that repaints fully after scrolling and wraps
 * failing actions.
 */
package norterex;

import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Composite;

class CommitMessageTextWidget
  extends StyledText
{
  final CommitMessageEditor editor;

  CommitMessageTextWidget( CommitMessageEditor editor, Composite parent, int style )
  {
    super( parent, style );
    this.editor = editor;
  }

  @Override
  public void scroll( int destX, int destY, int x, int y, int width, int height, boolean all )
  {
    super.scroll( destX, destY, x, y, width, height, all );
    // A full redraw after each scroll keeps the painter's column guides, which depend on the
    // scroll position, from going stale.
    redraw();
  }

  @Override
  public void invokeAction( int action )
  {
    // The caret is recorded before the action so the GTK follow-up below can tell whether it
    // moved.
    int caretOffset = getCaretOffset();
    try
    {
      super.invokeAction( action );
    }
    catch ( RuntimeException e )
    {
      // The action code goes into the message and the original exception becomes the cause.
      throw new ObjectIdException( "action: " + action, e );
    }

    // Only on GTK, and only when the action left the caret in place, is a paired action invoked
    // next; unlisted actions do nothing more.
    if ( !Platform.isGtk() )
    {
      return;
    }

    if ( getCaretOffset() != caretOffset )
    {
      return;
    }

    switch ( action )
    {
      case 16777217:
        super.invokeAction( 17039367 );
        break;

      case 16777218:
        super.invokeAction( 17039368 );
        break;

      case 16908289:
        super.invokeAction( 17170439 );
        break;

      case 16908290:
        super.invokeAction( 17170440 );
        break;

      default:
    }

  }
}
