/*
 * Interface for stored dialog sizes, table column settings and bounds-restore tasks, all keyed by
 * string. The default methods build a fixed fallback height and a check for a stored size on top
 * of getSize, using SWT.DEFAULT as the height for "nothing stored".
 */
package com.miratra.core.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.jetbrains.annotations.NotNull;

/**
 * The remembered settings of the dialogs: each dialog's size and each table's column settings,
 * kept under the dialog's or table's key. A compare window hands it on to its text views as their
 * context menu service.
 */
public interface DialogFactory extends ContextMenuService {
  /**
   * The size remembered under key; at first the width with the height the content needs.
   */
  @NotNull
  Point getSize(@NotNull String key, int width);

  /**
   * The size remembered under key; at first width by height.
   */
  @NotNull
  default Point getSize(@NotNull String key, int width, int height) {
    // Example: with nothing stored, getSize(key, 400, 300) gets (400, DEFAULT) and returns (400,
    // 300). With 500x350 stored, it returns 500x350 unchanged.
    final Point size = getSize(key, width);
    return size.y == SWT.DEFAULT ? new Point(size.x, height) : size;
  }

  /**
   * Whether a size is remembered under key, that is, whether the window was kept before.
   */
  default boolean isRemembered(@NotNull String key) {
    // The width passed does not matter here. A stored size comes back with a real height, while an
    // unstored key gives SWT.DEFAULT.
    return getSize(key, SWT.DEFAULT).y != SWT.DEFAULT;
  }

  /**
   * The column settings of the table under key.
   */
  @NotNull
  TableColumnSettings createSettings(@NotNull String key);

  /**
   * The task that gives the window opening now the bounds remembered under key.
   */
  @NotNull
  Runnable getRestoreTask(@NotNull String key);
}
