/*
 * A callback that receives one non-null object of any type handed on by a widget.
 */
package com.miratra.core.gui;

import org.jetbrains.annotations.NotNull;

/**
 * Receives an object handed on by a widget, such as a clicked link or a dropped item.
 */
public interface ObjectHandler {
  void handle(@NotNull Object data);
}
