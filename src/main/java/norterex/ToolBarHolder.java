/*
 * Supplies the tool bar toggle with its state, the repository page's binder, and with the view's
 * tool bar, both read from the owning view on each call.
 */
package norterex;

import org.eclipse.swt.widgets.ToolBar;
import org.jetbrains.annotations.NotNull;

class ToolBarHolder extends ToolBarToggleAction
{
  final ToolsView owner;

  ToolBarHolder( final ToolsView owner )
  {
    super();

    this.owner = owner;
  }

  @Override
  protected @NotNull ToolBarBinder getState( )
  {
    return owner.getPanel().getDetails();
  }

  @Override
  protected @NotNull ToolBar getToolBar( )
  {
    return owner.toolBar;
  }
}
