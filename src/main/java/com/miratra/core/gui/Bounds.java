/*
 * A mutable rectangle that stores itself as four integer fields and reads missing ones as 0; a
 * width or height that is not positive marks it as unset.
 */
package com.miratra.core.gui;

import norterex.Persistable;
import norterex.PreferenceException;
import norterex.PreferenceReader;
import norterex.PreferenceWriter;
import org.eclipse.swt.graphics.Rectangle;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The remembered position and size of a window; stored in the UI settings under the "Bounds"
 * type.
 */
public final class Bounds implements Persistable {

  private int x;
  private int y;
  private int width;
  private int height;

  /** Bounds with no size yet; {@link #getRectangle()} gives null until some are set or read. */
  public Bounds() {
  }

  @Nullable
  public Rectangle getRectangle() {
    // Bounds read with width 800 but no height give null, as does a stored 0 by 0.
    return width > 0 && height > 0 ? new Rectangle(x, y, width, height) : null;
  }

  /**
   * Copies the fields, so later changes to the rectangle do not affect these bounds.
   */
  public void setRectangle(@NotNull Rectangle rectangle) {
    x = rectangle.x;
    y = rectangle.y;
    width = rectangle.width;
    height = rectangle.height;
  }

  @Override
  public void write(@NotNull PreferenceWriter writer) throws PreferenceException {
    writer.writeInt("x", x);
    writer.writeInt("y", y);
    writer.writeInt("width", width);
    writer.writeInt("height", height);
  }

  @Override
  public void read(@NotNull PreferenceReader reader) throws PreferenceException {
    // Keys must match those in write, or saved bounds read back as 0.
    x = reader.readInt("x", 0);
    y = reader.readInt("y", 0);
    width = reader.readInt("width", 0);
    height = reader.readInt("height", 0);
  }
}
