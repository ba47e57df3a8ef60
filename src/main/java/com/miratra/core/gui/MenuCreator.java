/*
 * Builds an SWT pop-up menu on the shell whose items come from the contributor on every show and
 * are disposed after every hide, so each showing reflects the current state. The hide listener
 * defers the clean-up with asyncExec and then calls onMenuHidden, which subclasses may override.
 * The menu field names the menu that this clean-up works on.
 */
package com.miratra.core.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Creates a pop-up menu of a shell that a contributor fills each time it is shown, at the point
 * where it opens, and that is emptied again once it is hidden.
 */
public class MenuCreator implements ActionProvider {
  @NotNull
  private final Shell shell;
  @NotNull
  private final MenuContributor contributor;
  @Nullable
  private Menu menu;

  public MenuCreator(@NotNull Shell shell, @NotNull MenuContributor contributor) {
    this.shell = shell;
    this.contributor = contributor;
  }

  @NotNull
  public Menu create() {
    final Menu menu = new Menu(shell, SWT.POP_UP);
    this.menu = menu;
    // The cursor position is read when Show arrives, so the contributor receives the point where
    // the menu actually opened.
    menu.addListener(SWT.Show, event -> contributor.populate(menu, menu.getDisplay().getCursorLocation()));
    menu.addListener(SWT.Hide, event -> {
      // The chosen item's selection arrives after the menu hides, so the items go only then.
      menu.getDisplay().asyncExec(() -> {
        // Skipped when the menu was disposed meanwhile or shown again before this task ran, so the
        // items of a new showing are not removed.
        if (!menu.isDisposed() && !menu.isVisible()) {
          // Resets the field to this menu, because create may have made another menu since, and
          // onMenuHidden clears whatever menu the field holds.
          this.menu = menu;
          onMenuHidden();
        }
      });
    });
    return menu;
  }

  /**
   * The menu, made anew, that the tree it is given to offers.
   */
  @NotNull
  @Override
  public Menu createAction() {
    return create();
  }

  /**
   * Called once the menu has been hidden and the chosen item has run; removes the items, so the
   * next showing fills the menu anew.
   */
  protected void onMenuHidden() {
    // The field is null until create has run, and the menu may already be disposed; in both cases
    // there is nothing to clear.
    if (menu != null && !menu.isDisposed()) {
      for (MenuItem item : menu.getItems()) {
        item.dispose();
      }
    }
  }
}
