/*
 * Static-only helper that reads the running JVM's version from the java.version system property;
 * the private constructor keeps it from being instantiated.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The Java runtime the program runs on.
 */
public final class JavaInfo {
  private JavaInfo() {
  }

  /**
   * The runtime's version, e.g. "17.0.9"; empty when the system property is not set.
   */
  @NotNull
  public static String getVersion() {
    return System.getProperty("java.version", "");
  }
}
