/*
 * A subtype of IOException, so code that catches IOException catches it too; it keeps only a
 * message.
 */
package norterex;

import java.io.IOException;

/**
 * Thrown where a file was expected to hold text but holds binary content.
 */
public class NotTextFileException extends IOException {

  public NotTextFileException(String message) {
    super(message);
  }
}
