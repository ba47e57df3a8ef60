/*
 * Toggle action that supplies the window's toolbar, and the toolbar binder taken from the window's
 * accelerators. Either getter throws IllegalStateException if its value is null.
 */
package norterex;

import org.eclipse.swt.widgets.ToolBar;

class ToolBarProvider extends ToolBarToggleAction {

  final HgLogWindow owner;

  ToolBarProvider(HgLogWindow owner) {
    super();
    this.owner = owner;
  }


  /**
   * Takes the binder from the window's actions. Fails if they provide none.
   */
  @Override
  protected ToolBarBinder getState() {
    ToolBarBinder binder = owner.accelerators.getToolbar();
    if (binder == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return binder;
  }


  /**
   * Reads the window's toolBar field each time it is called.
   */
  @Override
  protected ToolBar getToolBar() {
    ToolBar bar = owner.toolBar;
    if (bar == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return bar;
  }
}
