/*
 * Callback that is handed the component each event came from.
 */
package com.miratra.core.gui;

import org.jetbrains.annotations.NotNull;

/**
 * Told of each event of a component; the argument is the component it came from.
 */
public interface Consumer<T> {
  void handleEvent(@NotNull T source);
}
