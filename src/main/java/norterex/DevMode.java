/*
 * Reads the developer-mode switch once, when the class is loaded.
 */
package norterex;

/**
 * Tells whether the program runs in developer mode, as started from a development setup with the
 * system property "norterex.devMode" set to true. Developer mode keeps caches and extra logging off.
 */
public final class DevMode {
  /**
   * Boolean.getBoolean is true only when the property equals "true", ignoring case. A missing or
   * other value gives false, and changes made after loading are not seen.
   */
  private static final boolean active = Boolean.getBoolean("norterex.devMode");

  private DevMode() {
  }

  public static boolean isActive() {
    return active;
  }
}
