/*
 * Dumps the process environment to a Logger2 for diagnostics. Each public method gathers one
 * source. All text goes through escape, which replaces control characters and characters the
 * charset cannot encode, so every entry stays on one log line.
 */
package norterex;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import org.jetbrains.annotations.NotNull;

/**
 * Writes the system properties, the environment variables and the class path to a log, one entry a
 * line and sorted by name. Characters that the log's encoding cannot hold are written as \\uXXXX.
 */
public final class EnvironmentLogger {
  private EnvironmentLogger() {
  }

  public static void logSystemProperties(@NotNull Logger2 log, @NotNull Charset encoding) {
    final Properties properties = System.getProperties();
    // stringPropertyNames skips entries whose key or value is not a String; the TreeMap gives the
    // name order.
    final Map<String, String> sorted = new TreeMap<>();
    for (String name : properties.stringPropertyNames()) {
      sorted.put(name, properties.getProperty(name));
    }
    logEntries(log, sorted, encoding);
  }

  public static void logEnvironmentVariables(@NotNull Logger2 log, @NotNull Charset encoding) {
    logEntries(log, new TreeMap<>(System.getenv()), encoding);
  }

  /**
   * Logs the entries of the given loader and its parents that load from URLs, and the
   * "java.class.path" property.
   */
  public static void logClassPath(@NotNull ClassLoader loader, @NotNull Logger2 log, @NotNull Charset encoding) {
    log.info("Class path:");
    // Climbs from the given loader to the bootstrap loader, whose getParent is null; loaders that
    // are not URLClassLoader add nothing.
    for (ClassLoader current = loader; current != null; current = current.getParent()) {
      if (current instanceof URLClassLoader) {
        for (URL url : ((URLClassLoader) current).getURLs()) {
          log.info("  " + escape(url.toString(), encoding));
        }
      }
    }

    final String classPath = System.getProperty("java.class.path", "");
    // An empty property splits into one empty string, and doubled or trailing separators give
    // empty entries; both are skipped.
    for (String entry : classPath.split(File.pathSeparator)) {
      if (!entry.isEmpty()) {
        log.info("  " + escape(entry, encoding));
      }
    }
  }

  private static void logEntries(@NotNull Logger2 log, @NotNull Map<String, String> entries, @NotNull Charset encoding) {
    for (Map.Entry<String, String> entry : entries.entrySet()) {
      log.info("  " + escape(entry.getKey(), encoding) + "=" + escape(entry.getValue(), encoding));
    }
  }

  @NotNull
  private static String escape(@NotNull String text, @NotNull Charset encoding) {
    final CharsetEncoder encoder = encoding.newEncoder();
    final StringBuilder builder = new StringBuilder(text.length());
    for (int i = 0; i < text.length(); i++) {
      final char c = text.charAt(i);
      if (c >= ' ' && encoder.canEncode(c)) {
        builder.append(c);
      }
      else {
        builder.append(String.format("\\u%04x", (int) c));
      }
    }
    return builder.toString();
  }
}
