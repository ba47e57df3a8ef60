/*
 * Implements DialogFactory on top of a BoundsStore and a TableSettingsRegistry. Sizes and restore
 * tasks read the rectangle stored under a key, and column settings come from the registry under
 * the same kind of key. The restore task is deferred with asyncExec and then applies the stored
 * bounds to whatever shell is active.
 */
package com.miratra.core.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * Dialog settings kept with the UI settings: a dialog's size from the remembered bounds under its
 * key, and table column settings from the column registry.
 */
public final class DefaultDialogFactory implements DialogFactory {
  /**
   * Source of remembered window bounds, read afresh on every call.
   */
  private final BoundsStore boundsStore;
  /**
   * Gives the column settings of each table by key.
   */
  private final TableSettingsRegistry columnsSettings;

  public DefaultDialogFactory(@NotNull BoundsStore boundsStore, @NotNull TableSettingsRegistry columnsSettings) {
    this.boundsStore = boundsStore;
    this.columnsSettings = columnsSettings;
  }

  /** The remembered size under key; at first the width with the height the content needs. */
  @NotNull
  @Override
  public Point getSize(@NotNull String key, int width) {
    // getRectangle is null when no bounds are stored under the key.
    final Rectangle rectangle = boundsStore.getBounds(key).getRectangle();
    // With no stored bounds and width 400, the result is (400, SWT.DEFAULT), so the caller
    // computes the height from the content.
    return rectangle != null ? new Point(rectangle.width, rectangle.height) : new Point(width, SWT.DEFAULT);
  }

  @NotNull
  @Override
  public TableColumnSettings createSettings(@NotNull String key) {
    return columnsSettings.getTableSettings(key);
  }

  /**
   * Applied once the current events are handled, when the window that asked for it is open and
   * active; without remembered bounds the window keeps its own size.
   */
  @NotNull
  @Override
  public Runnable getRestoreTask(@NotNull String key) {
    // The task reads the bounds when it runs, not when it is created, so the latest stored
    // rectangle is used.
    return () -> {
      final Display display = Display.getCurrent();
      // Off the UI thread there is no current display, and the task does nothing.
      if (display == null) {
        return;
      }
      // Deferred so the window being opened has become the active shell by the time the bounds are
      // set.
      display.asyncExec(() -> {
        final Shell shell = display.getActiveShell();
        final Rectangle rectangle = boundsStore.getBounds(key).getRectangle();
        // With no active shell or no stored rectangle, the window keeps its size.
        if (shell != null && rectangle != null) {
          shell.setBounds(rectangle);
        }
      });
    };
  }
}
