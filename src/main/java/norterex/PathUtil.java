/*
 * A process-wide singleton that holds prefix-to-directory mappings in insertion order, used both
 * to list prefixes and to shorten paths. All access to the map goes through the instance lock.
 * getInstance and getShortener return the same object.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The prefix mappings shared by the application (for example "~" for the user's home directory),
 * and the short form of a local path that they give: the longest mapped directory at the start of
 * the path is written as its prefix.
 */
public final class PathUtil {

  private static final PathUtil INSTANCE = new PathUtil();

  /** Prefix to the path it stands for, in the order the mappings were added. */
  private final Map<String, String> mappings = new LinkedHashMap<>();

  private PathUtil() {
  }

  @NotNull
  public static PathUtil getInstance() {
    return INSTANCE;
  }

  @NotNull
  public static PathUtil getShortener() {
    return INSTANCE;
  }

  /** The short form of the file's absolute path, or null for no file. */
  @Nullable
  public static String shorten(@Nullable File file) {
    return file == null ? null : INSTANCE.shorten(file.getAbsolutePath());
  }

  /** Maps prefix to replacement, replacing an earlier mapping of the same prefix. */
  public synchronized void addMapping(@NotNull String prefix, @NotNull String replacement) {
    mappings.put(prefix, replacement);
  }

  @NotNull
  public synchronized List<String> getPrefixes() {
    // A copy, so callers can iterate over it while mappings are added.
    return new ArrayList<>(mappings.keySet());
  }

  @Nullable
  public synchronized String getReplacement(@NotNull String prefix) {
    return mappings.get(prefix);
  }

  /** The short form, comparing case-insensitively where the platform's file names are. */
  @NotNull
  public String shorten(@NotNull String path) {
    // The platform decides case: on Windows and macOS, "/Users/A/x" still matches a mapping to
    // "/users/a".
    return shorten(path, Platform.isWindows() || Platform.isMac());
  }

  @NotNull
  public String formatPath(@NotNull String path) {
    return shorten(path);
  }

  /**
   * Writes the longest mapped path that starts the given path, as a whole segment, as its prefix;
   * a path that none starts is returned unchanged.
   */
  @NotNull
  public synchronized String shorten(@NotNull String path, boolean ignoreCase) {
    String bestPrefix = null;
    int bestLength = 0;
    for (Map.Entry<String, String> mapping : mappings.entrySet()) {
      String replacement = mapping.getValue();
      // Trailing separators are dropped, so "/home/u/" compares as "/home/u"; a lone "/" is kept.
      while (replacement.length() > 1 && (replacement.endsWith("/") || replacement.endsWith(File.separator)))
        replacement = replacement.substring(0, replacement.length() - 1);
      final int length = replacement.length();
      // Only a strictly longer candidate replaces the best one, so among equal lengths the
      // first-added mapping wins.
      if (length <= bestLength || !path.regionMatches(ignoreCase, 0, replacement, 0, length))
        continue;
      if (path.length() > length) {
        final char ch = path.charAt(length);
        // The match must end at a separator or at the end of the path: with "~" for "/home/u",
        // "/home/user2" stays unchanged.
        if (ch != '/' && ch != File.separatorChar)
          continue;
      }
      bestPrefix = mapping.getKey();
      bestLength = length;
    }
    // For example, "/home/u/src" becomes "~/src", and "/home/u" itself becomes "~".
    return bestPrefix == null ? path : bestPrefix + path.substring(bestLength);
  }
}
