/*
 * Static helpers, in a class that cannot be instantiated, that position a pop-up menu beside a
 * control in display coordinates and open it.
 */
package com.miratra.core.gui;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.ToolItem;
import org.jetbrains.annotations.NotNull;

/**
 * Shows pop-up menus at the controls they belong to.
 */
public final class MenuSupport {
  private MenuSupport() {
  }

  /**
   * Opens the menu as the drop-down of the tool item: below it, or over it where below is false.
   */
  public static void showDropDown(@NotNull ToolItem item, @NotNull Menu menu, boolean below) {
    final Rectangle bounds = item.getBounds();
    // Tool item bounds are relative to the tool bar, so the parent converts them; bounds (10, 4,
    // 24, 22) with below true give the bar point (10, 26), just under the item.
    final Point location = item.getParent().toDisplay(bounds.x, below ? bounds.y + bounds.height : bounds.y);
    menu.setLocation(location);
    menu.setVisible(true);
  }
}
