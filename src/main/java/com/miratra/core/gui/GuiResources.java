/*
 * Lookup of a window's UI strings by key.
 */
package com.miratra.core.gui;

import org.jetbrains.annotations.NotNull;

/**
 * The texts of a window's user interface, each under its own key.
 */
public interface GuiResources {

  @NotNull
  String getString(@NotNull String key);
}
