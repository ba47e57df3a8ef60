/*
 * Lets a view's content read its layout string from the settings and store the user's changed
 * layout back.
 */
package com.miratra.core.gui;

import org.jetbrains.annotations.NotNull;

/**
 * The content of a view that keeps its layout as a string in the settings: the layout is read
 * from there and written back when the user changes it.
 */
public interface LayoutSource {
  String getLayout();

  void setLayout(@NotNull String layout);
}
