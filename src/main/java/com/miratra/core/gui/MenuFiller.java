/*
 * Copies the entries of one menu definition into the SWT menu behind a MenuBuilder, after the
 * entries it already holds, taking each entry's action from the ActionMenu. The builder must have
 * an SWT menu by the time fill runs, otherwise fill throws.
 */
package com.miratra.core.gui;

import org.eclipse.swt.widgets.Menu;
import org.jetbrains.annotations.NotNull;

import norterex.ActionMenu;
import norterex.ToolsMenuModel;

/**
 * Fills a context menu being built with the entries of a menu definition, such as a window's
 * shared context commands, each key showing the action that the given commands hold for it.
 */
public final class MenuFiller {
  @NotNull
  private final MenuBuilder menu;
  @NotNull
  private final ActionMenu commands;

  public MenuFiller(@NotNull MenuBuilder menu, @NotNull ActionMenu commands) {
    this.menu = menu;
    this.commands = commands;
  }

  /**
   * Puts the definition's entries after those the menu holds so far; keys without an action in the
   * commands are left out.
   */
  public void fill(@NotNull MenuBuilder definition) {
    // The entries added before go into the SWT menu first, so the definition's entries follow them.
    menu.flush();
    final Menu target = menu.getMenu();
    // Failing here exposes a builder without an SWT menu at once, instead of silently losing the
    // definition's entries.
    if (target == null) {
      throw new IllegalStateException("The menu '" + menu.getTitle() + "' has no SWT menu to fill");
    }
    // A new ToolsMenuModel is made on every call, so no model state carries over from one fill to
    // the next.
    definition.addMenu(commands, new ToolsMenuModel(), false, target);
  }
}
