/*
 * Lets a link's owner decide what opening a link does, which tooltip shows over it (null for
 * none), and which entries its context menu gets.
 */
package com.miratra.core.gui;

import org.eclipse.swt.custom.StyledText;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What the links of a text do: what a click opens, the tooltip over a link, and the entries of its
 * context menu.
 */
public interface LinkHandler {

  void open(@NotNull String link);

  @Nullable
  String getTooltip(@NotNull String link);

  void fillMenu(@NotNull String link, @NotNull LinkMenu menu, @NotNull StyledText text);
}
