/*
 * A generic factory that returns a non-null menu of type M, built for a given owner of type O.
 */
package com.miratra.core.gui;

import org.jetbrains.annotations.NotNull;

/**
 * Creates a menu for an owner, such as the menu bar of a window's shell.
 *
 * @param <O> the owner the menu is made for
 * @param <M> the menu
 */
public interface MenuProvider<O, M> {
  @NotNull
  M createMenu(@NotNull O owner);
}
