/*
 * Per-window map from a dialog key to a mutable Point size. The first request for a key creates
 * the size from the given default. Later requests return that same object, so what a dialog writes
 * into it is what it reopens with.
 */
package com.miratra.core.gui;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.jetbrains.annotations.NotNull;

/**
 * The sizes of the dialogs that a window opens, each under its own key. A dialog gets the same
 * size object each time it opens from the window and writes its last size into it, so it reopens
 * at that size; until then the size is the default one.
 */
public final class WindowSettings {

  private final Map<String, Point> sizes = new HashMap<>();

  /**
   * The size kept under key, width by height at first.
   */
  @NotNull
  public Point getSize(@NotNull String key, int width, int height) {
    // computeIfAbsent ignores the defaults once the key exists, so changes a caller makes to the
    // returned Point persist.
    return sizes.computeIfAbsent(key, k -> new Point(width, height));
  }

  /**
   * The size kept under key, at first the width with the height the dialog's content needs.
   */
  @NotNull
  public Point getSize(@NotNull String key, int width) {
    // SWT.DEFAULT as the height lets the dialog compute the height from its content.
    return getSize(key, width, SWT.DEFAULT);
  }

  /**
   * The sizes kept so far, by key.
   */
  @NotNull
  public Map<String, Point> getSizes() {
    // A read-only view: keys cannot be added through it, but the Points inside it can still be
    // changed.
    return Collections.unmodifiableMap(sizes);
  }
}
