/*
 * Draws column guides for commit messages and tints the part of each line that exceeds its limit:
 * 50 characters on the first line, none on the second and 72 on the rest. It reads
 * CommitMessageOptions through updateFromSettings, which runs at construction, on settings changes
 * and on refresh from the editor. MarginPaintListener drives painting and disposal, and
 * MarginTextChangeListener recomputes the tints after text changes. The painter owns both blended
 * colors and any font it created, and releases them on dispose.
 */
package norterex;

import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;

import com.miratra.core.gui.RgbColor;
import com.miratra.core.gui.SwtThreads;

final class CommitMessageMarginPainter
  implements PathsChangeListener
{
  private final StyledText textWidget;
  private final EventSink settings;
  private final CommitMessageOptions options;
  private final Color longLineColor;
  private final Color marginColor;
  /**
   * True only while a font is selected and commits are enabled; it gates both the guides and the
   * tints.
   */
  private boolean active;
  /**
   * Font created by this painter, or null; the default font set in the constructor is never stored
   * here, so it is never disposed.
   */
  private Font font;

  public CommitMessageMarginPainter( StyledText textWidget, EventSink settings, CommitMessageOptions options )
  {
    this.textWidget = textWidget;
    this.settings = settings;
    this.options = options;

    textWidget.setFont( SwtThreads.getResources().getDefaultFont() );

    Color background = textWidget.getBackground();
    // Both colors blend the current background: ten percent toward red for overflowing lines,
    // fifteen percent toward the foreground for the guides.
    longLineColor = RgbColor.blend( background, textWidget.getDisplay().getSystemColor( SWT.COLOR_RED ), 0.1 )
      .toColor( background.getDevice() );
    marginColor = RgbColor.blend( background, textWidget.getForeground(), 0.15 ).toColor( background.getDevice() );

    MarginPaintListener listener = new MarginPaintListener( this );
    textWidget.addListener( SWT.Paint, listener );
    textWidget.addListener( SWT.Dispose, listener );
    textWidget.getContent().addTextChangeListener( new MarginTextChangeListener( this ) );

    updateFromSettings();

    settings.post( "settings.preferences.commitMessage", this );
  }

  @Override
  public void onChanged( Set keys )
  {
    updateFromSettings();
  }

  public void refresh()
  {
    updateFromSettings();
  }

  private void updateFromSettings()
  {
    Selection fontSelection = options.getFont();
    active = ( fontSelection != null ) && options.isCommitEnabled();

    if ( fontSelection != null )
    {
      // Each update creates a fresh font; replaceFont disposes the previous one once the widget
      // has switched.
      replaceFont( fontSelection.createFont( textWidget.getDisplay() ) );
      updateLineBackgrounds();
    }
    else
    {
      replaceFont( (Font) null );
      clearLineBackgrounds();
    }

    textWidget.redraw();
  }

  final void paintMargins( GC gc )
  {
    if ( !( textWidget.isEnabled() ) || !active )
    {
      return;
    }

    Rectangle area = textWidget.getClientArea();

    int lineHeight = textWidget.getLineHeight();
    int xOffset = textWidget.getTopPixel();

    FontMetrics metrics = gc.getFontMetrics();
    // Columns are measured in average character widths of the painting font, so guide positions
    // are approximate for proportional fonts.
    int averageCharWidth = metrics.getAverageCharWidth();

    gc.setBackground( marginColor );

    // xOffset holds the vertical scroll position, so the 50-column guide is drawn only while the
    // first line is at least partly visible; with lineHeight 16 and no scroll it is a 16-pixel
    // stroke.
    int topPixel = lineHeight - xOffset;

    if ( topPixel > 0 )
    {
      int xStartX = area.x + ( averageCharWidth * 50 );
      gc.fillRectangle( xStartX, area.y, 1, topPixel );
    }

    // The 72-column guide starts below the first two lines: with height 200, lineHeight 16 and no
    // scroll it runs from y 32 to 200; once scrolled 32 pixels or more it covers the full height.
    int clientBottom = area.height - ( 2 * lineHeight ) + xOffset;
    int bottomPixel = Math.min( clientBottom, area.height );

    if ( bottomPixel > 0 )
    {
      int xEndX = area.x + ( averageCharWidth * 72 );
      gc.fillRectangle( xEndX, area.height - bottomPixel, 1, bottomPixel );
    }
  }

  final void dispose()
  {
    longLineColor.dispose();
    marginColor.dispose();

    replaceFont( (Font) null );

    settings.post( this );
  }

  private void replaceFont( Font newFont )
  {
    // The widget gets the new font before the old one is disposed, so it never holds a disposed
    // font.
    textWidget.setFont( newFont );
    if ( font != null )
    {
      font.dispose();
    }
    font = newFont;
  }

  final void updateLineBackgrounds()
  {
    if ( !active || !textWidget.isEnabled() )
    {
      clearLineBackgrounds();
      return;
    }

    StyleRange longLineRange = new StyleRange();
    longLineRange.background = textWidget.getBackground();

    StyleRange[] styleRanges =  { longLineRange };

    int lineCount = textWidget.getLineCount();

    for ( int i = 0; i < lineCount; i++ )
    {
      // Limits by line index: 0 allows 50 characters, 1 allows none, every later line allows 72.
      int length;
      if ( i == 0 )
      {
        length = 50;
      }
      else
      {
        if ( i == 1 )
        {
          length = 0;
        }
        else
        {
          length = 72;
        }
      }

      int offset = textWidget.getOffsetAtLine( i );
      String line = textWidget.getLine( i );
      int lineLength = line.length();

      if( lineLength > length )
      {
        // The whole line gets the tint and the style range restores the plain background over the
        // first length characters, so only the overflow shows tinted; a 60-character first line
        // shows its last 10 tinted.
        textWidget.setLineBackground( i, 1, longLineColor );

        int[] ranges = { offset, length };

        textWidget.setStyleRanges( offset, lineLength, ranges, styleRanges );
      }
      else
      {
        // Lines within their limit lose both the tint and any style range left from earlier
        // passes.
        textWidget.setLineBackground( i, 1, null );
        textWidget.setStyleRanges( offset, lineLength, null, null );
      }
    }
  }

  private void clearLineBackgrounds()
  {
    // Redraw is switched off lazily, only once something will change, and switched back on in
    // finally only if it was switched off.
    boolean hasRedraw = false;
    try
    {
      StyleRange[] ranges = textWidget.getStyleRanges( false );

      if ( ranges.length > 0 )
      {
        textWidget.setRedraw( false );
        hasRedraw = true;
        textWidget.setStyleRanges( null, null );
      }

      int lineCount = textWidget.getLineCount();

      for ( int i = 0; i < lineCount; i++ )
      {
        if ( textWidget.getLineBackground( i ) == null )
        {
          continue;
        }

        if ( !hasRedraw )
        {
          textWidget.setRedraw( false );
          hasRedraw = true;
        }
        textWidget.setLineBackground( i, 1, null );
      }
    }
    finally
    {
      if ( hasRedraw )
        textWidget.setRedraw( true );
    }
  }
}
