/*
 * Declares one callback that adds a menu's items on demand, given the menu and the screen point
 * where the menu appears.
 */
package com.miratra.core.gui;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Menu;
import org.jetbrains.annotations.NotNull;

/**
 * Fills a context menu with its items each time the menu is shown at a point of the screen.
 */
public interface MenuContributor {
  void populate(@NotNull Menu menu, Point location);
}
