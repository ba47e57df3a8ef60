/*
 * Recomputes the painter's long-line tints after each text change and after the whole text is set.
 */
package norterex;

import org.eclipse.swt.custom.TextChangeListener;
import org.eclipse.swt.custom.TextChangedEvent;
import org.eclipse.swt.custom.TextChangingEvent;

class MarginTextChangeListener
  implements TextChangeListener
{
  final CommitMessageMarginPainter painter;

  MarginTextChangeListener( CommitMessageMarginPainter painter )
  {

    this.painter = painter;
  }

  /**
   * Left empty; tints are recomputed only after the content has changed.
   */
  @Override
  public void textChanging( TextChangingEvent evt )
  {
  }

  @Override
  public void textChanged( TextChangedEvent evt )
  {
    painter.updateLineBackgrounds();
  }

  @Override
  public void textSet( TextChangedEvent evt )
  {
    painter.updateLineBackgrounds();
  }
}
