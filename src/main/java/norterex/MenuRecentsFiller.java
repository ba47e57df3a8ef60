/*
 * Builds one radio entry for each open window every time the slot is completed.
 */
package norterex;

import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * Fills the "windows" slot of the tools menu with the open windows: each shows the window's title,
 * the active one checked, and brings its window to the front.
 */
final class MenuRecentsFiller implements CompletionHandler2<Menu> {
  final ToolsMenuContribution owner;
  @NotNull
  private final WindowRegistry windows;

  MenuRecentsFiller(@NotNull ToolsMenuContribution owner, @NotNull WindowRegistry windows) {
    this.owner = owner;
    this.windows = windows;
  }

  @Override
  public void complete(@NotNull Menu menu) {
    // The active shell is read once, so only the window that was active when the menu filled is
    // checked.
    final Shell active = menu.getDisplay().getActiveShell();
    for (TaskOwner window : windows.getOwners()) {
      if (window.isClosed()) {
        continue;
      }
      final Shell shell = window.getShell();
      if (shell.isDisposed()) {
        continue;
      }
      final ActionItem item = new ActionItem(shell.getText()) {
        @Override
        protected void execute() {
          // The window may close between filling the menu and choosing the entry, so disposal is
          // checked again.
          if (shell.isDisposed()) {
            return;
          }
          // Restoring the window first lets a minimized window be brought to the front.
          shell.setMinimized(false);
          shell.forceActive();
        }
      };
      item.setRadio(true);
      item.setSelected(shell == active);
      MenuItemFactory.create(item, menu);
    }
  }
}
