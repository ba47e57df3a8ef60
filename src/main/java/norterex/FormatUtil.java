/*
 * Changes the given format in place and hands the same instance back, so it can be configured
 * inside an assignment or a field initializer.
 */
package norterex;

import java.text.DateFormat;
import java.util.TimeZone;

import org.jetbrains.annotations.NotNull;

/**
 * Prepares the date formats of the hosting APIs, whose timestamps are given in UTC.
 */
public final class FormatUtil {
  private FormatUtil() {
  }

  /**
   * Sets the format to UTC and returns it.
   */
  @NotNull
  public static DateFormat configure(@NotNull DateFormat format) {
    format.setTimeZone(TimeZone.getTimeZone("UTC"));
    return format;
  }
}
