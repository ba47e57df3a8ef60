package com.miratra.core.gui;

import org.jetbrains.annotations.NotNull;

/**
 * The place in the window that holds a tool view: the window hands it to the view it creates, and
 * the view asks it to show its tab.
 */
public interface ToolViewContext {
  /** Selects the view's tab and shows it in front of the others. */
  void bringToFront(@NotNull ToolView view);
}
