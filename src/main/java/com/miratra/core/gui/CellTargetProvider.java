package com.miratra.core.gui;

import org.eclipse.swt.graphics.Point;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Tells what a point in a row's cell stands for, such as the commit of a graph edge or the
 * target of a link.
 */
public interface CellTargetProvider<T> {
  /**
   * The target at the location, relative to the cell's top left corner; null where there is none.
   */
  @Nullable
  Object getHitTarget(@NotNull T item, @NotNull Point location);
}
