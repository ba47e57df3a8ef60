/*
 * Supplies, for each configured entry, an action bound to one repository window, or null so that
 * the menu leaves the entry out.
 */
package norterex;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Fills the "tools" slot of the application's tools menu with the configured tools, each running
 * on the repository window the user works in: the active one, else the first open one. Without an
 * open repository window, or for an entry that is no tool, the menu leaves the entry out.
 */
final class MenuItemsFiller extends ToolMenuBuilder {
  final ToolsMenuContribution owner;

  MenuItemsFiller(@NotNull ToolsMenuContribution owner, @NotNull ToolSettings tools) {
    super(tools);
    this.owner = owner;
  }

  @Override
  protected ToolProvider createProvider(@NotNull ExternalTool tool) {
    // An entry that is not a tool gets no provider, and no window is looked up for it.
    if (!tool.isTool()) {
      return null;
    }
    final ToolsView window = findWindow();
    return window != null ? window.repositoryView.createAction(tool) : null;
  }

  @Nullable
  private ToolsView findWindow() {
    // Off the UI thread there is no current display, so no shell counts as active and the first
    // open window is used.
    final Display display = Display.getCurrent();
    final Shell active = display != null ? display.getActiveShell() : null;
    ToolsView first = null;
    for (TaskOwner window : owner.app.getTaskQueue().getOwners().getItems()) {
      if (!(window instanceof ToolsView) || window.isClosed()) {
        continue;
      }
      // The active window is returned at once; otherwise the first suitable window in the owners'
      // order is kept.
      if (window.getShell() == active) {
        return (ToolsView) window;
      }
      if (first == null) {
        first = (ToolsView) window;
      }
    }
    return first;
  }
}
