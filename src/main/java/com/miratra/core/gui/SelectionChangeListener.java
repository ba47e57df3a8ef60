/*
 * Generic callback that hands the listener the component whose selection changed.
 */
package com.miratra.core.gui;

import org.jetbrains.annotations.NotNull;

/**
 * Told when the selection of a component changes; the argument is the component.
 */
public interface SelectionChangeListener<T> {
  void selectionChanged(@NotNull T source);
}
