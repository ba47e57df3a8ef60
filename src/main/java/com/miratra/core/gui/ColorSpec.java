/*
 * Wraps one color source: a fixed RgbColor, an SWT system color id, or a ColorProvider. The static
 * resolve turns it into an SWT Color for a given control, choosing the branch by the stored
 * value's runtime type; a null spec resolves to null.
 */
package com.miratra.core.gui;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import norterex.ConfigurationException;
import norterex.ObjectUtil;

public final class ColorSpec {

  public static Color resolve(@Nullable ColorSpec colorRef, @NotNull Control control) {
    if (colorRef == null) {
      return null;
    }
    if (colorRef.value instanceof RgbColor) {
      return SwtThreads.getResources().getColor((RgbColor)colorRef.value);
    }
    if (colorRef.value instanceof Integer) {
      return control.getDisplay().getSystemColor(((Integer)colorRef.value).intValue());
    }
    if (colorRef.value instanceof ColorProvider) {
      return ((ColorProvider)colorRef.value).resolve(control);
    }
    // Reached when the stored value is none of the three types, which includes a null passed to
    // either object constructor.
    throw new ConfigurationException();
  }

  private final Object value;

  /**
   * Both indices are SWT system color ids, and ratio weights the second one; for example, 0.25
   * takes a quarter of the second color and three quarters of the first.
   */
  public static ColorSpec blend(int colorIndex1, int colorIndex2, double ratio) {
    return new ColorSpec(new BlendedColor(colorIndex1, colorIndex2, ratio));
  }

  public ColorSpec(@NotNull RgbColor color) {
    this.value = color;
  }

  public ColorSpec(@NotNull ColorProvider colorProvider) {
    this.value = colorProvider;
  }

  public ColorSpec(int colorId) {
    this.value = colorId;
  }

  @Override
  public int hashCode() {
    return value != null ? value.hashCode() : 0;
  }

  @Override
  public boolean equals(Object object) {
    if (object != null && getClass() == object.getClass()) {
      final ColorSpec colorSpec = (ColorSpec)object;
      return ObjectUtil.equal(value, colorSpec.value);
    }
    return false;
  }

}
