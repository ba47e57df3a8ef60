/*
 * Static string helpers, most of which pass null through as null or an empty result instead of
 * throwing. They cover tests (empty, blank, count), trimming and splitting by character sets,
 * padding and shortening, and line-break handling. They also escape text for logs, Markdown, URLs
 * and git or Mercurial quoted paths. Several build on one another: normalize uses
 * normalizeLineSeparators, and toSingleLine uses split.
 */
package norterex;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Null-safe string helpers. Split delimiters are sets of characters.
 */
public final class Strings {
  /**
   * escape puts a backslash before each of these characters.
   */
  private static final String MARKDOWN_SPECIALS = "\\`*_{}[]()#+-.!<>|";

  private Strings() {
  }

  public static boolean isEmpty(@Nullable String s) {
    return s == null || s.isEmpty();
  }

  public static boolean isBlank(@Nullable String s) {
    // String.trim removes every character up to a space, so text made only of tabs, line breaks or
    // other control characters counts as blank.
    return s == null || s.trim().isEmpty();
  }

  @NotNull
  public static String nullToEmpty(@Nullable String s) {
    return s != null ? s : "";
  }

  /**
   * Text as it is compared and stored: "\n" line breaks and no leading or trailing white space.
   * Null stays null.
   */
  @Nullable
  public static String normalize(@Nullable String s) {
    // "\r\n" and a lone "\r" become "\n" before trimming, so a trailing "\r" is trimmed as well.
    return s != null ? normalizeLineSeparators(s).trim() : null;
  }

  /**
   * Gives null for null or empty text, otherwise the text unchanged.
   */
  @Nullable
  public static String emptyToNull(@Nullable String s) {
    return isEmpty(s) ? null : s;
  }

  /**
   * Gives null for null or blank text, otherwise the text unchanged.
   */
  @Nullable
  public static String nullIfBlank(@Nullable String s) {
    return isBlank(s) ? null : s;
  }

  @Nullable
  public static String trimToNull(@Nullable String s) {
    // Example: "  " trims to "", which becomes null.
    return emptyToNull(trim(s));
  }

  @Nullable
  public static String trim(@Nullable String s) {
    return s != null ? s.trim() : null;
  }

  /**
   * Removes any of the leading characters from the start and any of the trailing characters from
   * the end, e.g. trim("  a b\t", "", "\t ") gives "  a b".
   */
  @Nullable
  public static String trim(@Nullable String s, @NotNull String leadingChars, @NotNull String trailingChars) {
    // Each character is tested against the set on its own, not as a sequence: trim("xxax", "x",
    // "x") gives "a". Text made only of such characters gives "", because the second loop stops at
    // start.
    if (s == null) {
      return null;
    }

    int start = 0;
    int end = s.length();
    while (start < end && leadingChars.indexOf(s.charAt(start)) >= 0) {
      start++;
    }
    while (end > start && trailingChars.indexOf(s.charAt(end - 1)) >= 0) {
      end--;
    }
    return s.substring(start, end);
  }

  public static boolean contains(@Nullable String s, char c) {
    return s != null && s.indexOf(c) >= 0;
  }

  public static int count(@Nullable CharSequence s, char c) {
    // Null text counts 0.
    int count = 0;
    if (s != null) {
      for (int i = 0; i < s.length(); i++) {
        if (s.charAt(i) == c) {
          count++;
        }
      }
    }
    return count;
  }

  /**
   * The index of the first character of s that is one of chars, or -1.
   */
  public static int indexOfAny(@Nullable String s, @NotNull String chars) {
    if (s != null) {
      for (int i = 0; i < s.length(); i++) {
        if (chars.indexOf(s.charAt(i)) >= 0) {
          return i;
        }
      }
    }
    return -1;
  }

  /**
   * Splits at each of the delimiter characters and keeps empty parts; "\r\n" counts as one break
   * when both characters are delimiters.
   */
  @NotNull
  public static List<String> split(@Nullable String s, @NotNull String delimiters) {
    // Example: split("a\r\nb,,c", "\r\n,") gives "a", "b", "", "c". Null gives an empty list, but
    // "" gives one empty part.
    final List<String> parts = new ArrayList<>();
    if (s == null) {
      return parts;
    }

    final boolean crlf = delimiters.indexOf('\r') >= 0 && delimiters.indexOf('\n') >= 0;
    int start = 0;
    for (int i = 0; i < s.length(); i++) {
      if (delimiters.indexOf(s.charAt(i)) >= 0) {
        parts.add(s.substring(start, i));
        // The "\r\n" pair is only skipped as one break when both characters are delimiters. With
        // "\r" alone, the "\n" stays at the start of the next part.
        if (crlf && s.charAt(i) == '\r' && i + 1 < s.length() && s.charAt(i + 1) == '\n') {
          i++;
        }
        start = i + 1;
      }
    }
    parts.add(s.substring(start));
    return parts;
  }

  /**
   * Splits at each of the delimiter characters, leaving out empty parts; with returnDelimiters each
   * delimiter is a part of its own too (as StringTokenizer gives them).
   */
  @NotNull
  public static List<String> split(@Nullable String s, @NotNull String delimiters, boolean returnDelimiters) {
    final List<String> parts = new ArrayList<>();
    if (s == null) {
      return parts;
    }

    int start = 0;
    // The loop runs to i == length, so the text after the last delimiter is added too.
    for (int i = 0; i <= s.length(); i++) {
      if (i == s.length() || delimiters.indexOf(s.charAt(i)) >= 0) {
        // Empty parts are skipped, but delimiters are still returned: split("a,,b", ",", true)
        // gives "a", ",", ",", "b".
        if (i > start) {
          parts.add(s.substring(start, i));
        }
        if (returnDelimiters && i < s.length()) {
          parts.add(s.substring(i, i + 1));
        }
        start = i + 1;
      }
    }
    return parts;
  }

  /**
   * Joins two parts with the separator; an empty first part gives the second alone.
   */
  @NotNull
  public static String join(@Nullable String first, @NotNull String separator, @NotNull String second) {
    // A null or empty first part gives the second part alone, with no separator.
    return isEmpty(first) ? second : first + separator + second;
  }

  @Nullable
  public static String replace(@Nullable String s, @NotNull String target, @NotNull String replacement) {
    return s != null ? s.replace(target, replacement) : null;
  }

  /**
   * Replaces each occurrence of any of the characters by the replacement.
   */
  @Nullable
  public static String replaceChars(@Nullable String s, @NotNull String replacement, @NotNull String chars) {
    // The replacement comes before the character set: replaceChars("a/b\c", "_", "/\") gives
    // "a_b_c".
    if (s == null) {
      return null;
    }

    final StringBuilder sb = new StringBuilder(s.length());
    for (int i = 0; i < s.length(); i++) {
      final char c = s.charAt(i);
      if (chars.indexOf(c) >= 0) {
        sb.append(replacement);
      }
      else {
        sb.append(c);
      }
    }
    return sb.toString();
  }

  /**
   * Fills up to the width at the end, so the text is left-aligned.
   */
  @NotNull
  public static String pad(@Nullable String s, int width, char fill) {
    // Alignment 1 puts the fill at the end.
    return pad(s, width, 1, fill);
  }

  /**
   * Fills up to the width; with alignment 0 the fill goes in front (right-aligned), otherwise at
   * the end. Longer text is returned unchanged.
   */
  @NotNull
  public static String pad(@Nullable String s, int width, int alignment, char fill) {
    final String text = nullToEmpty(s);
    final StringBuilder sb = new StringBuilder(Math.max(width, text.length()));
    if (alignment != 0) {
      sb.append(text);
    }
    // When width is at most the text length this loop adds nothing. Example: pad("7", 3, 0, '0')
    // gives "007", and with alignment 1 it gives "700".
    for (int i = text.length(); i < width; i++) {
      sb.append(fill);
    }
    if (alignment == 0) {
      sb.append(text);
    }
    return sb.toString();
  }

  /**
   * The first maxLength characters at most.
   */
  @Nullable
  public static String truncate(@Nullable String s, int maxLength) {
    // Null text and text within maxLength are returned as they are.
    return s != null && s.length() > maxLength ? s.substring(0, maxLength) : s;
  }

  /**
   * Text longer than maxLength is cut to its first length characters and ends in "...".
   */
  @Nullable
  public static String shorten(@Nullable String s, int length, int maxLength) {
    // length and maxLength are separate, so the result can reach length + 3 characters:
    // shorten("abcdefgh", 5, 6) gives "abcde...". length must not exceed the text's length.
    return s != null && s.length() > maxLength ? s.substring(0, length) + "..." : s;
  }

  /**
   * Splits at each of the delimiter characters; with returnDelimiters each delimiter is a part
   * of its own.
   */
  @NotNull
  public static List<String> tokenize(@Nullable String s, @NotNull String delimiters, boolean returnDelimiters) {
    final List<String> parts = new ArrayList<>();
    if (s != null) {
      // StringTokenizer leaves out empty tokens, so adjacent delimiters yield no empty parts.
      final java.util.StringTokenizer tokenizer = new java.util.StringTokenizer(s, delimiters, returnDelimiters);
      while (tokenizer.hasMoreTokens()) {
        parts.add(tokenizer.nextToken());
      }
    }
    return parts;
  }

  /**
   * Decodes "%XX" escapes as UTF-8 bytes; other characters, "+" included, stay as they are.
   */
  @NotNull
  public static String urlDecode(@NotNull String s) {
    // Without a '%' the text is returned unchanged, and no buffers are made.
    if (s.indexOf('%') < 0) {
      return s;
    }
    final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    final StringBuilder sb = new StringBuilder();
    for (int i = 0; i < s.length(); i++) {
      final char c = s.charAt(i);
      // An escape needs two hex digits after the '%'; otherwise the '%' is kept literally, so
      // "100%" stays "100%". Consecutive escapes collect in bytes, so the two escapes of one
      // two-byte UTF-8 character decode together.
      if (c == '%' && i + 2 < s.length() && Character.digit(s.charAt(i + 1), 16) >= 0 && Character.digit(s.charAt(i + 2), 16) >= 0) {
        bytes.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
        i += 2;
      }
      else {
        // Pending bytes are decoded before a plain character is appended, which keeps the output
        // in order.
        if (bytes.size() > 0) {
          sb.append(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
          bytes.reset();
        }
        sb.append(c);
      }
    }
    // Decodes bytes still pending at the end, such as from a trailing escape; when none are
    // pending this appends "".
    sb.append(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
    return sb.toString();
  }

  /**
   * Text longer than maxLength is cut and ends in "...", keeping the whole within maxLength.
   */
  @Nullable
  public static String abbreviate(@Nullable String s, int maxLength) {
    // Example: abbreviate("abcdefghij", 6) gives "abc...", six characters in all.
    if (s == null || s.length() <= maxLength) {
      return s;
    }

    final StringBuilder sb = new StringBuilder(s);
    abbreviate(sb, maxLength, "...");
    return sb.toString();
  }

  public static void abbreviate(@NotNull StringBuilder sb, int maxLength, @NotNull String ellipsis) {
    if (sb.length() > maxLength) {
      // Math.max keeps setLength from a negative value. When maxLength is shorter than the
      // ellipsis, the result is the ellipsis alone, e.g. "..." for maxLength 2.
      sb.setLength(Math.max(0, maxLength - ellipsis.length()));
      sb.append(ellipsis);
    }
  }

  @Nullable
  public static String normalizeLineSeparators(@Nullable String s) {
    // "\r\n" is replaced first so that it becomes one "\n", not two.
    return s != null ? s.replace("\r\n", "\n").replace('\r', '\n') : null;
  }

  @Nullable
  public static String stripLineEnding(@Nullable String s) {
    if (s == null) {
      return null;
    }

    // At most one line ending is removed ("\n", "\r\n" or "\r"), so "a\n\n" gives "a\n".
    int end = s.length();
    if (end > 0 && s.charAt(end - 1) == '\n') {
      end--;
    }
    if (end > 0 && s.charAt(end - 1) == '\r') {
      end--;
    }
    return s.substring(0, end);
  }

  /**
   * Puts the lines of the text on one line, separated by single spaces.
   */
  @NotNull
  public static String toSingleLine(@Nullable String s) {
    final StringBuilder sb = new StringBuilder();
    // split with returnDelimiters false drops empty lines. Example: "a\r\n  b\n\nc" gives "a b c".
    // Null gives "", because split returns no parts.
    for (String line : split(normalizeLineSeparators(s), "\n", false)) {
      if (sb.length() > 0) {
        sb.append(' ');
      }
      sb.append(line.trim());
    }
    return sb.toString();
  }

  /**
   * The text in double quotes, with quotes, backslashes and control characters escaped, for logs;
   * null gives "null".
   */
  @NotNull
  public static String quote(@Nullable String s) {
    if (s == null) {
      return "null";
    }
    final StringBuilder sb = new StringBuilder(s.length() + 2).append('"');
    for (int i = 0; i < s.length(); i++) {
      final char c = s.charAt(i);
      if (c == '"' || c == '\\') {
        sb.append('\\').append(c);
      }
      else if (c == '\n') {
        sb.append("\\n");
      }
      else if (c == '\r') {
        sb.append("\\r");
      }
      else if (c == '\t') {
        sb.append("\\t");
      }
      else if (c < ' ') {
        sb.append(String.format("\\u%04x", (int) c));
      }
      else {
        sb.append(c);
      }
    }
    return sb.append('"').toString();
  }

  /**
   * Escapes the characters that have a meaning in Markdown with a backslash.
   */
  @Nullable
  public static String escape(@Nullable String s) {
    if (s == null) {
      return null;
    }

    final StringBuilder sb = new StringBuilder(s.length());
    for (int i = 0; i < s.length(); i++) {
      final char c = s.charAt(i);
      if (MARKDOWN_SPECIALS.indexOf(c) >= 0) {
        sb.append('\\');
      }
      sb.append(c);
    }
    return sb.toString();
  }

  /**
   * Resolves C-style backslash escapes as git and Mercurial write them in quoted paths; octal byte
   * escapes such as \303\244 are read as UTF-8.
   */
  @Nullable
  public static String unescape(@Nullable String s) {
    // The result is built as bytes and decoded once as UTF-8, so octal escapes of one multi-byte
    // character combine into that character.
    if (s == null || s.indexOf('\\') < 0) {
      return s;
    }

    final ByteArrayOutputStream bytes = new ByteArrayOutputStream(s.length());
    for (int i = 0; i < s.length(); i++) {
      final char c = s.charAt(i);
      // Ordinary characters go in as their UTF-8 bytes, and a backslash at the very end is kept as
      // is.
      if (c != '\\' || i + 1 == s.length()) {
        final byte[] encoded = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
        bytes.write(encoded, 0, encoded.length);
        continue;
      }

      final char next = s.charAt(++i);
      if (next >= '0' && next <= '7') {
        int value = 0;
        int digits = 0;
        // Reads at most three octal digits: "\101" gives 65, which is "A". The i-- undoes the last
        // step, since the for loop advances i again.
        while (digits < 3 && i < s.length() && s.charAt(i) >= '0' && s.charAt(i) <= '7') {
          value = value * 8 + (s.charAt(i++) - '0');
          digits++;
        }
        i--;
        bytes.write(value);
        continue;
      }

      switch (next) {
        case 'n': bytes.write('\n'); break;
        case 't': bytes.write('\t'); break;
        case 'r': bytes.write('\r'); break;
        case 'a': bytes.write(7); break;
        case 'b': bytes.write('\b'); break;
        case 'f': bytes.write('\f'); break;
        case 'v': bytes.write(11); break;
        // Escapes not listed, such as \" or \\, give the character after the backslash.
        default:
          final byte[] encoded = String.valueOf(next).getBytes(StandardCharsets.UTF_8);
          bytes.write(encoded, 0, encoded.length);
      }
    }
    return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
  }

  /**
   * Text fit for display: never null, with "\n" line breaks and no other control characters than
   * tabs.
   */
  @NotNull
  public static String sanitize(@Nullable String s) {
    // Line breaks are normalized first; otherwise a lone "\r" would be dropped as a control
    // character and its two lines would run together.
    final String text = nullToEmpty(normalizeLineSeparators(s));
    final StringBuilder sb = new StringBuilder(text.length());
    for (int i = 0; i < text.length(); i++) {
      final char c = text.charAt(i);
      // isISOControl covers 0 to 31 and 127 to 159, so these go too, except "\n" and tab.
      if (c == '\n' || c == '\t' || !Character.isISOControl(c)) {
        sb.append(c);
      }
    }
    return sb.toString();
  }

  /**
   * The text of a details object, or null when there is none.
   */
  @Nullable
  public static String describe(@Nullable Object details) {
    // A details object whose toString is blank also gives null.
    return details != null ? nullIfBlank(details.toString()) : null;
  }

  /**
   * Appends the stream's bytes as space-separated hex values, e.g. "61 c3 a4", and returns the
   * builder. A read error ends the output with "...".
   */
  @NotNull
  public static StringBuilder readInto(@NotNull InputStream in, @NotNull StringBuilder sb) {
    try {
      boolean first = true;
      // Reads single bytes until -1; the stream is not closed here, and on a read error the bytes
      // read before it stay in the builder.
      for (int b = in.read(); b >= 0; b = in.read()) {
        if (!first) {
          sb.append(' ');
        }
        first = false;
        // The leading zero keeps every value at two digits, e.g. 10 becomes "0a".
        if (b < 0x10) {
          sb.append('0');
        }
        sb.append(Integer.toHexString(b));
      }
    }
    catch (IOException e) {
      sb.append("...");
    }
    return sb;
  }

  /**
   * Appends the replacer's name for each item, separated by ", ".
   */
  public static void appendReplaced(@NotNull Iterable items, @NotNull StringBuilder sb, @NotNull Replacer replacer) {
    // The separator is written only between items, so an empty iterable appends nothing and there
    // is never a trailing ", ".
    for (Iterator iterator = items.iterator(); iterator.hasNext(); ) {
      sb.append(replacer.getRefName(iterator.next()));
      if (iterator.hasNext()) {
        sb.append(", ");
      }
    }
  }
}
