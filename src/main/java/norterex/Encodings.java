/*
 * Fixes UTF-8 for the program's own files so they read the same on every platform. The class
 * cannot be instantiated.
 */
package norterex;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * The text encodings the program writes its own files and logs in.
 */
public final class Encodings {
  /**
   * Log and connection log files are written as UTF-8, whatever the platform's default is.
   */
  public static final Charset DEFAULT = StandardCharsets.UTF_8;

  private Encodings() {
  }
}
