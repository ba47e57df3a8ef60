/*
 * Static helper that cleans a comma-separated list of patterns typed by a user into a compact
 * form.
 */
package com.miratra.core.gui;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The text of a comma-separated pattern list as the user typed it in a field.
 */
public final class PatternText {

  private PatternText() {
  }

  /** The list without blanks around its patterns and without empty entries; "" for none. */
  @NotNull
  public static String normalize(@Nullable String text) {
    if (text == null) {
      return "";
    }
    final StringBuilder result = new StringBuilder();
    // split itself drops trailing empty parts. For example, " a, ,b ," splits into " a", " ", "b
    // ", trims to a, empty, b, and yields "a,b".
    for (String part : text.split(",")) {
      final String pattern = part.trim();
      if (pattern.isEmpty()) {
        continue;
      }
      // The separator goes only before the second and later kept patterns, so no leading or
      // doubled comma appears.
      if (result.length() > 0) {
        result.append(',');
      }
      result.append(pattern);
    }
    return result.toString();
  }
}
