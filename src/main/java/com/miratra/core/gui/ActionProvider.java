/*
 * One method that yields a menu for a tree's items.
 */
package com.miratra.core.gui;

import org.jetbrains.annotations.NotNull;

import org.eclipse.swt.widgets.Menu;

/**
 * Supplies the pop-up menu that a tree offers for its items.
 */
public interface ActionProvider {
  @NotNull
  Menu createAction();
}
