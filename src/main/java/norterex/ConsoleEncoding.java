/*
 * Rewrites text so every character fits the console's charset, or the default charset when there
 * is no console, putting '?' for each character that does not fit.
 */
package norterex;

import java.io.Console;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;

import org.jetbrains.annotations.NotNull;

/**
 * Text for tools that read it in the console's code page, on platforms whose console is not
 * Unicode.
 */
final class ConsoleEncoding {
  private ConsoleEncoding() {
  }

  /**
   * The text with each character that the console's code page cannot hold replaced by '?', which a
   * git pattern takes as any single character.
   */
  @NotNull
  static String toConsole(@NotNull String text) {
    final Console console = System.console();
    final CharsetEncoder encoder = (console != null ? console.charset() : Charset.defaultCharset()).newEncoder();
    final StringBuilder result = new StringBuilder(text.length());
    for (int i = 0; i < text.length(); i++) {
      final char c = text.charAt(i);
      // A surrogate pair is tested and replaced as one unit, so a character outside the Basic
      // Multilingual Plane that cannot be encoded becomes a single '?' rather than two; a lone
      // surrogate is tested on its own.
      if (Character.isHighSurrogate(c) && i + 1 < text.length() && Character.isLowSurrogate(text.charAt(i + 1))) {
        final String pair = text.substring(i, i + 2);
        result.append(encoder.canEncode(pair) ? pair : "?");
        i++;
      }
      else {
        result.append(encoder.canEncode(c) ? c : '?');
      }
    }
    return result.toString();
  }
}
