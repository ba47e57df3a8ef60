/*
 * A deferred action that, each time it runs, sets the debug button's tool tip to "Debug" followed
 * by the current animation clock time as HH:mm:ss.SSS.
 */
package norterex;

import com.miratra.core.gui.DeferredAction;
import org.eclipse.swt.widgets.Widget;

class SpinningToolbarButton extends DeferredAction
{
  final ToolsView owner;
  final DebugAction action;

  SpinningToolbarButton( final ToolsView owner, final int timeMillis, final boolean updateUI, final Widget widget, final DebugAction action )
  {
    super( timeMillis, updateUI, widget );

    this.owner = owner;
    this.action = action;
  }

  @Override
  protected void execute( )
  {
    action.setTime( AnimationClock.now() );
  }
}
