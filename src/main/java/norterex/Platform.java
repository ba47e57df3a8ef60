/*
 * Every answer rests on two inputs: the os.name property, read once into OS_NAME when the class
 * loads, and the SWT platform name. The feature queries are fixed choices over these, several of
 * them aliases of one another. Only isEmbedded consults the configuration, and it does so on every
 * call.
 */
package norterex;

import java.util.Locale;

import org.eclipse.swt.SWT;

/**
 * The operating system and windowing toolkit the program runs on, and the platform-specific
 * behaviour the UI and the Git layer derive from it.
 */
public final class Platform {
  /**
   * Lowered with the English locale, so the prefix tests below give the same result under any
   * default locale, such as a Turkish one. A missing property becomes the empty text and matches
   * none of the prefixes.
   */
  private static final String OS_NAME = System.getProperty("os.name", "").toLowerCase(Locale.ENGLISH);

  private Platform() {
  }

  public static boolean isWindows() {
    return OS_NAME.startsWith("windows");
  }

  public static boolean isMac() {
    return OS_NAME.startsWith("mac");
  }

  public static boolean isMacOs() {
    return isMac();
  }

  public static boolean isMacOsX() {
    return isMac();
  }

  public static boolean isLinux() {
    return OS_NAME.startsWith("linux");
  }

  public static boolean isSolaris() {
    return OS_NAME.startsWith("sunos") || OS_NAME.startsWith("solaris");
  }

  public static boolean isFreeBsd() {
    return OS_NAME.startsWith("freebsd");
  }

  /**
   * Every platform but Windows has a Unix file system, home directory and PATH layout.
   */
  public static boolean isUnix() {
    // Any name that is not Windows counts, including one that matches none of the prefixes here.
    return !isWindows();
  }

  public static boolean isGtk() {
    return "gtk".equals(SWT.getPlatform());
  }

  /**
   * GTK does not hand out the dragged file list before the drop, so a drag is accepted unchecked.
   */
  public static boolean isLenientDrop() {
    return isGtk();
  }

  public static boolean usesCompactRows() {
    return isMac();
  }

  public static boolean requiresAdjustment() {
    return isMac();
  }

  public static boolean needsDisabledImages() {
    return isMac();
  }

  /**
   * Git for Windows may write paths in the system code page instead of UTF-8.
   */
  public static boolean needsDefaultEncoding() {
    return isWindows();
  }

  public static boolean needsClippingReset() {
    return isGtk();
  }

  /**
   * Windows terminal servers run one instance per user, so per-user files get a user suffix.
   */
  public static boolean isMultiUser() {
    return isWindows();
  }

  public static boolean isLegacyEncoding() {
    return isWindows();
  }

  /**
   * The native file watchers exist for Windows, macOS and Linux only.
   */
  public static boolean isJnaUnsupported() {
    return !isFsNotifierSupported();
  }

  public static boolean isFsNotifierSupported() {
    return isWindows() || isMac() || isLinux();
  }

  /**
   * True when another program hosts this one, set with the "embedded" setting.
   */
  public static boolean isEmbedded() {
    // Read through ConfigReader on each call, with false as the default.
    return ConfigReader.getBoolean("embedded", false);
  }

  /**
   * macOS menus show no mnemonics, so an ampersand stays a plain character.
   */
  public static boolean hasNoMnemonics() {
    return isMac();
  }

  public static boolean hasDefaultProjectDir() {
    return isMac() || isWindows();
  }

  /**
   * The macOS menu bar has no tray a window could be nested into.
   */
  public static boolean excludesTrayNesting() {
    return isMac();
  }
}
