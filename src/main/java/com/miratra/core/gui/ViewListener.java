/*
 * Callback without arguments, fired after a window's active view has changed.
 */
package com.miratra.core.gui;

/**
 * Told when the active view of a window (the pane that last held the focus) changes.
 */
public interface ViewListener {
  void viewChanged();
}
