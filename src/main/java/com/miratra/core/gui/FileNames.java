/*
 * Static helper that gets a file name's extension.
 */
package com.miratra.core.gui;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Helpers for file names.
 */
public final class FileNames {

  private FileNames() {
  }

  /**
   * The text after the last dot, or null when the name has no dot, ends with it, or only starts
   * with it (as ".gitignore").
   */
  @Nullable
  public static String extensionOf(@NotNull String fileName) {
    final int dot = fileName.lastIndexOf('.');
    // Examples: "a.txt" has its dot at 1 and gives "txt". ".gitignore" has its dot at 0 and gives
    // null. "a." ends with the dot and gives null. "a" has no dot, so -1, and gives null.
    if (dot <= 0 || dot == fileName.length() - 1)
      return null;
    return fileName.substring(dot + 1);
  }
}
