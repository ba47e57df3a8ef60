package com.miratra.core.gui;

/**
 * A view shown as a tool tab of the window, which can be brought to the front on demand.
 */
public interface ToolView {
  void bringToFront();
}
