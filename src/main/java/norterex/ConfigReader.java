/*
 * Static access to program keys and system values. Every key is looked up as a system property
 * named prefix plus key. The prefix starts as "norterex." and load replaces it, which changes
 * every later read. The home, user, OS and encoding constants are captured once when the class
 * initializes. The many same-named getters delegate to getString, getBoolean or getInt, so each
 * kind of value follows one parsing rule.
 */
package norterex;

import java.io.File;
import java.nio.charset.Charset;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Read access to the program's configuration keys and to the system values it depends on. A key
 * such as "debug" is given on the command line as a system property with the program's prefix,
 * e.g. -Dnorterex.debug=true; the prefix is the name passed to {@link #load(String)}.
 */
public final class ConfigReader {
  /** The user's home directory, as a path and as a file. */
  public static final String homeDir = System.getProperty("user.home");
  /**
   * Aliases keep the same captured value; a later System.setProperty("user.home", ...) changes
   * none of them.
   */
  public static final String USER_HOME = homeDir;
  public static final File userHome = new File(homeDir);
  public static final File homeDirectory = userHome;
  public static final File HOME_DIR = userHome;

  public static final String userName = System.getProperty("user.name");
  /** The user name that SSH and SVN connections default to. */
  public static final String DEFAULT_VALUE = userName;
  public static final String defaultValue = userName;

  public static final String osName = System.getProperty("os.name");
  public static final String osVersion = System.getProperty("os.version");

  /** The platform's default text encoding. */
  public static final String DEFAULT_ENCODING = Charset.defaultCharset().name();
  public static final String DEFAULT = DEFAULT_ENCODING;
  public static final String SYSTEM_ENCODING = DEFAULT_ENCODING;

  /** Where new projects and clones go unless the user picks another directory. */
  public static final String defaultProjectDir = new File(homeDir, "Documents").getAbsolutePath();
  /**
   * Unlike defaultProjectDir, this is the home directory itself, with no "Documents" below it.
   */
  public static final String DEFAULT_DIRECTORY = homeDir;

  /** The key under which a blame line keeps its source text as an annotation. */
  public static final String ANNOTATION_KEY = "code";

  /**
   * Shared by all reads and changed only by load; it always ends with a dot.
   */
  private static String prefix = "norterex.";

  private ConfigReader() {
  }

  /**
   * Selects the configuration of the named program; its keys are read with that name as prefix.
   */
  public static void load(@NotNull String name) {
    // For example, load("tool") followed by getString("debug") reads the system property
    // "tool.debug".
    prefix = name + ".";
  }

  /**
   * The configured value of the key, or null when it is not set.
   */
  @Nullable
  public static String getString(@NotNull String key) {
    // No caching: each call reads the current system property, so a property set at run time is
    // seen at once.
    return System.getProperty(prefix + key);
  }

  public static String getString(@NotNull String key, @Nullable String defaultValue) {
    final String value = getString(key);
    // An empty string counts as set and is returned, not replaced by the default.
    return value != null ? value : defaultValue;
  }

  @Nullable
  public static String getValue(@NotNull String key) {
    return getString(key);
  }

  @Nullable
  public static String getRawString(@NotNull String key) {
    return getString(key);
  }

  @Nullable
  public static String getSetting(@NotNull String key) {
    return getString(key);
  }

  public static String get(@NotNull String key, @Nullable String defaultValue) {
    return getString(key, defaultValue);
  }

  public static String readString(@NotNull String key, @Nullable String defaultValue) {
    return getString(key, defaultValue);
  }

  /**
   * The configured value of the key, else the system property of that name.
   */
  @Nullable
  public static String getProperty(@NotNull String key) {
    final String value = getString(key);
    // For example, getProperty("user.home") returns "norterex.user.home" when that is set, and
    // otherwise the JVM's own "user.home".
    return value != null ? value : System.getProperty(key);
  }

  @Nullable
  public static String getSystemProperty(@NotNull String key) {
    return System.getProperty(key);
  }

  /**
   * "true", "yes", "on" and "1" count as true, "false", "no", "off" and "0" as false; any other
   * value, or none, gives the default.
   */
  public static boolean isTrue(@Nullable String value, boolean defaultValue) {
    if (value == null) {
      return defaultValue;
    }
    // Trimmed first, so " Yes " gives true. The words ignore case, while "1" and "0" must match
    // exactly, so "01" or "2" gives the default.
    final String trimmed = value.trim();
    if (trimmed.equalsIgnoreCase("true") || trimmed.equalsIgnoreCase("yes") || trimmed.equalsIgnoreCase("on") || trimmed.equals("1")) {
      return true;
    }
    if (trimmed.equalsIgnoreCase("false") || trimmed.equalsIgnoreCase("no") || trimmed.equalsIgnoreCase("off") || trimmed.equals("0")) {
      return false;
    }
    return defaultValue;
  }

  public static boolean getBoolean(@NotNull String key, boolean defaultValue) {
    return isTrue(getString(key), defaultValue);
  }

  public static boolean get(@NotNull String key, boolean defaultValue) {
    return getBoolean(key, defaultValue);
  }

  public static boolean getFlag(@NotNull String key, boolean defaultValue) {
    return getBoolean(key, defaultValue);
  }

  public static boolean readBoolean(@NotNull String key, boolean defaultValue) {
    return getBoolean(key, defaultValue);
  }

  /**
   * The configured integer, clamped to min..max; a missing or malformed value gives the default.
   */
  public static int getInt(@NotNull String key, int min, int max, int defaultValue) {
    final String value = getString(key);
    if (value == null) {
      return defaultValue;
    }
    try {
      // The value is trimmed, parsed and clamped. With min 1 and max 10, "25" gives 10, "-3" gives
      // 1 and " 7 " gives 7. A value beyond the int range, such as "99999999999", fails to parse
      // and gives the default rather than max. The default itself is returned unclamped.
      return Math.max(min, Math.min(max, Integer.parseInt(value.trim())));
    }
    catch (NumberFormatException e) {
      return defaultValue;
    }
  }

  public static int getIntInRange(@NotNull String key, int min, int max, int defaultValue) {
    return getInt(key, min, max, defaultValue);
  }

  public static int readInt(@NotNull String key, int min, int max, int defaultValue) {
    return getInt(key, min, max, defaultValue);
  }

  public static int read(@NotNull String key, int min, int max, int defaultValue) {
    return getInt(key, min, max, defaultValue);
  }
}
