/*
 * Encodes and decodes the svneol value and filters content by setting. computeEolProperty packs
 * the two properties around ';', eolStyleOf and mimeTypeOf unpack them through split, and applyTo
 * wraps a content stream in a LineEndingFilter.
 */
package norterex;

import java.io.InputStream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The "svneol" entry, which keeps a file's svn:eol-style and svn:mime-type where the "text" and
 * "eol" entries don't give them back ("style;mime-type", either part empty when not given), and
 * the conversion of content to the line endings that the entries ask for.
 */
public final class EolPropertyUtils {
  private static final char SEPARATOR = ';';

  private EolPropertyUtils() {
  }

  /**
   * DECIDED where the entries give the properties back, null where there are none, else both
   * properties as they are.
   */
  @Nullable
  public static EolValue computeEolProperty(@Nullable String eolStyle, @Nullable String mimeType, boolean safe) {
    if (safe) {
      return EolValue.DECIDED;
    }
    if (eolStyle == null && mimeType == null) {
      return null;
    }
    // A missing part becomes an empty string. Example: no style and the mime type image/png give
    // ";image/png".
    return EolValue.of((eolStyle != null ? eolStyle : "") + SEPARATOR + (mimeType != null ? mimeType : ""));
  }

  /**
   * The svn:eol-style kept in an "svneol" value, or null.
   */
  @Nullable
  public static String eolStyleOf(@Nullable EolValue value) {
    final String[] parts = split(value);
    return parts != null ? parts[0] : null;
  }

  /**
   * The svn:mime-type kept in an "svneol" value, or null.
   */
  @Nullable
  public static String mimeTypeOf(@Nullable EolValue value) {
    final String[] parts = split(value);
    return parts != null ? parts[1] : null;
  }

  @Nullable
  private static String[] split(@Nullable EolValue value) {
    // Marker values carry no properties to unpack.
    if (value == null || value == EolValue.DECIDED || value == EolValue.SET || value == EolValue.UNSET) {
      return null;
    }
    final String string = value.getString();
    final int index = string.indexOf(SEPARATOR);
    // A value without ';' is all style. Example: ";image/png" splits into no style and image/png,
    // because empty parts become null.
    final String style = index < 0 ? string : string.substring(0, index);
    final String mime = index < 0 ? "" : string.substring(index + 1);
    return new String[]{style.isEmpty() ? null : style, mime.isEmpty() ? null : mime};
  }

  /**
   * The content with the line endings of the style where the setting makes the file text; else
   * the content as it is.
   */
  @NotNull
  public static NodeContentStream applyTo(@NotNull NodeContentStream base, @NotNull EolSetting setting, @NotNull EolStyle eolStyle) {
    if (setting != EolSetting.SET) {
      return base;
    }
    final LineEnding lineEnding;
    switch (eolStyle) {
      case LF:
        lineEnding = LineEnding.LF;
        break;
      case CRLF:
        lineEnding = LineEnding.CRLF;
        break;
      case NATIVE:
        // The native style converts to LineEnding.DEFAULT; any other style, CR included, leaves
        // the content unchanged.
        lineEnding = LineEnding.DEFAULT;
        break;
      default:
        return base;
    }
    final InputStream stream = base.getStream();
    // Content without a stream is returned unchanged; otherwise the filtered stream replaces the
    // base's stream and everything else is taken from base.
    return stream != null ? NodeContentStream.withStreamOf(new LineEndingFilter(stream, lineEnding), base) : base;
  }
}
