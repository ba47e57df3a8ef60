/*
 * Builds a pop-up menu on a shell with a single Show listener that empties the menu and has the
 * contributor fill it at the cursor's screen point.
 */
package com.miratra.core.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * A pop-up menu of a shell whose items a contributor fills anew each time it is shown, so they
 * follow the current state.
 */
public final class PopupMenu {
  private final Shell shell;
  private final MenuContributor contributor;

  public PopupMenu(@NotNull Shell shell, @NotNull MenuContributor contributor) {
    this.shell = shell;
    this.contributor = contributor;
  }

  @NotNull
  public Menu build() {
    final Menu menu = new Menu(shell, SWT.POP_UP);
    menu.addListener(SWT.Show, event -> {
      // Clearing at show time, not on hide, leaves the items in place after the menu closes and
      // gives every showing a fresh set.
      for (MenuItem item : menu.getItems()) {
        item.dispose();
      }
      contributor.populate(menu, menu.getDisplay().getCursorLocation());
    });
    return menu;
  }
}
