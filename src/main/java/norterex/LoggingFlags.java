/*
 * Holds one boolean read from the norterex.logging setting once, at class initialization, with
 * false passed to ConfigReader as the default.
 */
package norterex;

/**
 * Whether the helper processes that the program starts write logs of their own; they learn it
 * from the "norterex.logging" variable of their environment. Set with the system property of the
 * same name.
 */
public final class LoggingFlags {
  public static final boolean enabled = ConfigReader.getBoolean("norterex.logging", false);

  private LoggingFlags() {
  }
}
