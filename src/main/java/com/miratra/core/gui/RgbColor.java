/*
 * Holds an RGB color packed into one int as 0xRRGGBB and converts it to and from SWT Color and RGB
 * objects and integer preferences. Blending interpolates each channel linearly between two colors,
 * and scaling multiplies an SWT Color's channels; both keep each channel within 0 to 255. Equality
 * and hash code depend only on the packed int.
 */
package com.miratra.core.gui;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.RGB;
import org.jetbrains.annotations.NotNull;

import norterex.MathUtil;
import norterex.PreferenceException;
import norterex.PreferenceReader;
import norterex.PreferenceWriter;
import norterex.RoundingUtil;

public final class RgbColor {

  public static final RgbColor BLACK = new RgbColor(0, 0, 0);
  public static final RgbColor NAVY = new RgbColor(0, 0, 128);
  public static final RgbColor BLUE = new RgbColor(0, 0, 255);
  public static final RgbColor GRAY = new RgbColor(128, 128, 128);
  public static final RgbColor DARK_GRAY = new RgbColor(92, 92, 92);
  public static final RgbColor SILVER = new RgbColor(192, 192, 192);
  public static final RgbColor LIGHT_GRAY = new RgbColor(224, 224, 224);
  public static final RgbColor GREEN = new RgbColor(0, 128, 0);
  public static final RgbColor LIGHT_ORANGE = new RgbColor(248, 169, 99);
  public static final RgbColor PALE_YELLOW = new RgbColor(254, 220, 159);
  public static final RgbColor ORANGE = new RgbColor(227, 119, 23);
  public static final RgbColor RED = new RgbColor(255, 0, 0);
  public static final RgbColor OLIVE = new RgbColor(128, 128, 0);

  /**
   * Red is in bits 16-23, green in 8-15 and blue in 0-7. The int constructor stores its argument
   * unmasked, so higher bits count in equals and hashCode but are dropped by the channel getters.
   */
  private final int value;

  public static RgbColor blend(Color startColor, Color endColor, double ratio) {
    return interpolate(
      startColor.getRed(),
      startColor.getGreen(),
      startColor.getBlue(),
      endColor.getRed(),
      endColor.getGreen(),
      endColor.getBlue(),
      ratio
    );
  }

  public static RgbColor blend(Color startColor, RgbColor endColor, double ratio) {
    return interpolate(
      startColor.getRed(),
      startColor.getGreen(),
      startColor.getBlue(),
      endColor.getRed(),
      endColor.getGreen(),
      endColor.getBlue(),
      ratio
    );
  }

  /**
   * Each channel is multiplied, truncated toward zero by the int cast, then clamped; for example,
   * red 200 at ratio 1.5 gives 300, which is kept as 255. A new Color is built on the source
   * color's device.
   */
  public static Color scale(Color color, double ratio) {
    final int r = Math.min(Math.max((int)(color.getRed() * ratio), 0), 255);
    final int g = Math.min(Math.max((int)(color.getGreen() * ratio), 0), 255);
    final int b = Math.min(Math.max((int)(color.getBlue() * ratio), 0), 255);
    return new Color (color.getDevice(), r, g, b);
  }

  @NotNull
  public static RgbColor fromColor(@NotNull Color color) {
    return new RgbColor(
      color.getRed(),
      color.getGreen(),
      color.getBlue()
    );
  }

  public RgbColor(int value) {
    this.value = value;
  }

  public RgbColor(int red, int green, int blue) {
    // Only the low 8 bits of each argument are kept, so 256 becomes 0 rather than being clamped.
    // For example, (0, 0, 128) packs to 0x000080.
    value = (red & 0xff) << 16 | (green & 0xff) << 8 | (blue & 0xff);
  }

  @Override
  public boolean equals(Object object) {
    if (object != null && getClass() == object.getClass()) {
      final RgbColor rgbColor = (RgbColor)object;
      return value == rgbColor.value;
    }
    return false;
  }

  @Override
  public int hashCode() {
    return value;
  }

  @Override
  public String toString() {
    return toRgb().toString();
  }

  public Color toColor(Device device) {
    return new Color(device, getRed(), getGreen(), getBlue());
  }

  public RGB toRgb() {
    return new RGB(getRed(), getGreen(), getBlue());
  }

  public int getValue() {
    return value;
  }

  private int getRed() {
    return (value >> 16) & 0xff;
  }

  private int getGreen() {
    return (value >> 8) & 0xff;
  }

  private int getBlue() {
    return value & 0xff;
  }

  private static RgbColor interpolate(int r1, int g1, int b1, int r2, int g2, int b2, double ratio) {
    // The ratio is pinned to 0..1 first, so results never extrapolate beyond the two colors.
    ratio = MathUtil.clamp(0, ratio, 1);
    // This is a weighted mean per channel: r1 0, r2 200 and ratio 0.25 give 0*0.75 + 200*0.25 =
    // 50.
    final int r = MathUtil.clamp(0, RoundingUtil.round(r1 * (1 - ratio) + r2 * ratio), 255);
    final int g = MathUtil.clamp(0, RoundingUtil.round(g1 * (1 - ratio) + g2 * ratio), 255);
    final int b = MathUtil.clamp(0, RoundingUtil.round(b1 * (1 - ratio) + b2 * ratio), 255);
    return new RgbColor(r, g, b);
  }

  public static void writeColor(PreferenceWriter writer, String propertyName, RgbColor color) {
    // A null color writes a null integer; any other color stores its packed value.
    writer.putInteger(propertyName, color != null ? new Integer(color.value) : null);
  }

  public static RgbColor readColor(PreferenceReader reader, String propertyName, RgbColor defaultValue) throws PreferenceException {
    // The default is passed in packed form. A null integer from the reader yields a null color
    // rather than an exception.
    final Integer value = reader.getInteger(propertyName, defaultValue != null ? new Integer(defaultValue.value) : null);
    return value != null ? new RgbColor(value.intValue()) : null;
  }

}
