/*
 * Builds a multi-line, wrapping StyledText editor for commit messages on TextEditorBase, wired to
 * a TextChangeTracker, a modify listener and optional word completion. setText replaces the
 * content and then refreshes the tracker, logging the old and new text if either step throws.
 * attachSettings adds a CommitMessageMarginPainter, which updateEnabledState refreshes whenever
 * the enabled state actually flips. The CommitMessageOptions are shared with that painter and
 * decide at construction whether setFlags( false, false ) is applied.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

import com.miratra.core.gui.StyledTextHelper;
import com.miratra.core.gui.TextChangeTracker;
import com.miratra.core.gui.WindowSupport;

public final class CommitMessageEditor
  extends TextEditorBase
{
  private final CommitMessageOptions options;
  private final StyledText textWidget;
  private final TextChangeTracker changeTracker;
  private CommitMessageMarginPainter marginPainter;

  public CommitMessageEditor( String label, boolean border, int layoutData, CommitMessageOptions options,
                              Composite parent )
  {
    super( label, parent );

    this.options = options;

    // The border flag only adds SWT.BORDER to the fixed multi-line, wrapping, vertically scrolling
    // style.
    int style = SWT.MULTI | SWT.WRAP | SWT.V_SCROLL;
    if ( border )
    {
      style |= SWT.BORDER;
    }
    textWidget = new CommitMessageTextWidget( this, parent, style );

    WindowSupport.configure( textWidget, false );

    // layoutData is used as the preferred width in pixels, with a fixed preferred height of 75.
    StyledTextHelper.setPreferredSize( textWidget, new Point( layoutData, 75 ) );

    changeTracker = new TextChangeTracker( textWidget );

    attachEditor( this, textWidget );

    setWordSeparators( " \t\r\n" );

    if ( !options.isAutoSaveEnabled() )
    {
      setFlags( false, false );
    }

    // Runs only after textWidget and changeTracker are assigned.
    initialize();
  }

  public StyledText getStyledText()
  {
    return textWidget;
  }

  @Override
  public void setText( String text )
  {
    String oldText = textWidget.getText();
    text = Strings.normalize( text );
    // error stays true unless both steps finish, so the finally block logs only when setText or
    // refresh threw; the exception still propagates to the caller.
    boolean error = true;
    try
    {
      // A root without a stored message shows an empty editor.
      textWidget.setText( text != null ? text : "" );
      changeTracker.refresh();
      error = false;
    }
    finally
    {
      if ( error )
      {
        Logger2 logger = LoggerFactory.getLogger( "commitMessageEditor" );
        logger.error( "Failed to set text: " + Strings.quote( text ) );
        logger.error( "Previous text: " + Strings.quote( oldText ) );
      }
    }
  }

  @Override
  public Control getControl()
  {
    return textWidget;
  }

  @Override
  protected String getText()
  {
    return textWidget.getText();
  }

  @Override
  protected void registerListeners()
  {
    textWidget.addModifyListener( new CommitMessageModifyListener( this ) );
  }

  @Override
  public boolean isMultiLine()
  {
    return true;
  }

  @Override
  protected void updateEnabledState()
  {
    boolean enabled = isEditingEnabled();
    if ( button != null )
    {
      button.setEnabled( enabled );
    }
    boolean wasEnabled = textWidget.isEnabled();
    // Skips the background reset when nothing changed; the button above is still updated on every
    // call.
    if ( wasEnabled == enabled )
    {
      return;
    }

    textWidget.setEnabled( enabled );
    // A null background restores the widget default; a disabled editor takes the system widget
    // background for both text and selection.
    Color bg = enabled ? null : textWidget.getDisplay().getSystemColor( SWT.COLOR_WIDGET_BACKGROUND );
    textWidget.setBackground( bg );
    textWidget.setSelectionBackground( bg );
    if ( marginPainter != null )
    {
      marginPainter.refresh();
    }
  }

  public String getTextValue()
  {
    return getText();
  }

  public void setWordSetSource( FileSetProvider wordSetSource )
  {
    TextCompletion.install( textWidget, new WordSetSourceProvider( this, true, wordSetSource ) );
  }

  public void attachSettings( EventSink settings )
  {
    marginPainter = new CommitMessageMarginPainter( textWidget, settings, options );
  }

  @Override
  public Control getEditorControl()
  {
    return getStyledText();
  }

}
