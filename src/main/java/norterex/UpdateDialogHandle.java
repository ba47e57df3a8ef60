/*
 * Wraps the optional tray icon. The constructor wires its click, double-click, menu-request and
 * dispose events to the callback and the menu; setTitle writes the tool tip and setCallback swaps
 * what a click runs. The pop-up menu is rebuilt on every request and freed together with the tray
 * item. With a null item no listener is attached and setTitle does nothing.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TrayItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.core.gui.MenuProvider;

/**
 * The program's icon in the system tray, as UpdateDialogs creates it: its tool tip names the
 * program, a click on it runs the callback and its context menu comes from the menu provider.
 * Without a tray item (no tray, or nesting in the tray is off) the callback is only kept.
 */
final class UpdateDialogHandle {
  @Nullable
  private final TrayItem item;
  @NotNull
  private final EventBus updateChecker;
  @Nullable
  private final Shell shell;
  @NotNull
  private final MenuProvider<Shell, Menu> menuProvider;

  @Nullable
  private Menu menu;
  @Nullable
  private Runnable callback;

  UpdateDialogHandle(@Nullable TrayItem item,
                     @NotNull EventBus updateChecker,
                     @Nullable Shell shell,
                     @NotNull MenuProvider<Shell, Menu> menuProvider) {
    this.item = item;
    this.updateChecker = updateChecker;
    this.shell = shell;
    this.menuProvider = menuProvider;

    if (item != null) {
      // A click (Windows) or a double click runs the callback; the context menu is built anew each
      // time, so it shows the current state of its actions.
      item.addListener(SWT.Selection, event -> runCallback());
      item.addListener(SWT.DefaultSelection, event -> runCallback());
      item.addListener(SWT.MenuDetect, event -> showMenu());
      // Freeing the menu together with the tray item leaves no menu behind on the shell once the
      // icon is gone.
      item.addListener(SWT.Dispose, event -> disposeMenu());
    }
  }

  /**
   * The tool tip: the title, then the build that is running, e.g. "NorteRex 7" and "Build 123".
   */
  public void setTitle(@NotNull String title) {
    if (item != null && !item.isDisposed()) {
      // The build number may be null; the tool tip is then the title alone.
      final Integer build = updateChecker.getBuildInfo().getBuildNumber();
      item.setToolTipText(build != null ? title + "\nBuild " + build : title);
    }
  }

  /**
   * What a click on the tray icon runs.
   */
  public void setCallback(@Nullable Runnable callback) {
    this.callback = callback;
  }

  private void runCallback() {
    // The field is read once into a local, so the null check and the run see the same callback.
    final Runnable callback = this.callback;
    if (callback != null) {
      callback.run();
    }
  }

  private void showMenu() {
    // Any menu from an earlier request is disposed first, so at most one menu exists at a time.
    disposeMenu();
    if (shell == null || shell.isDisposed()) {
      return;
    }
    menu = menuProvider.createMenu(shell);
    menu.setVisible(true);
  }

  private void disposeMenu() {
    if (menu != null && !menu.isDisposed()) {
      menu.dispose();
    }
    menu = null;
  }
}
