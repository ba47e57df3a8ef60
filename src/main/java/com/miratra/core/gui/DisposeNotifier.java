/*
 * Interface for objects that call registered GuiActions when they are disposed.
 */
package com.miratra.core.gui;

import org.jetbrains.annotations.NotNull;

import com.miratra.common.gui.GuiAction;

/**
 * Something that tells the actions added to it when it is disposed, such as the menu that link
 * options are shown in.
 */
public interface DisposeNotifier {
  void addDisposeListener(@NotNull GuiAction listener);
}
