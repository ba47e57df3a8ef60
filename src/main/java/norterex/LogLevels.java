/*
 * Holds one constant, the JVM default charset read at class initialization; the class cannot be
 * instantiated.
 */
package norterex;

import java.nio.charset.Charset;

/**
 * Settings of the log output: the encoding the logs are written in, the platform's default.
 */
public final class LogLevels {
  public static final Charset DEFAULT_ENCODING = Charset.defaultCharset();

  private LogLevels() {
  }
}
