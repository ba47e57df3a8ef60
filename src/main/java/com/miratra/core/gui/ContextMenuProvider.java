package com.miratra.core.gui;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Menu;
import org.jetbrains.annotations.NotNull;

/**
 * An action that shows a drop-down menu of its own, such as the list of stashes, in place of being
 * run directly.
 */
public interface ContextMenuProvider {

  /**
   * The provider that fills the action's menu.
   */
  @NotNull
  ContextMenuProvider getMenuProvider();

  /**
   * Fills the menu, opened at the given point, with the action's entries.
   */
  void showMenu(@NotNull Menu menu, Point point);
}
